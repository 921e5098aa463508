// Stand-in for the mPaaS Nebula H5 container: H5BridgeContext, the reply channel of one JS-API call.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    Activity getActivity();

    /** Answers the call: the JSON reaches the JS callback of the call (and the caller's listener). */
    boolean sendBridgeResult(JSONObject result);

    /** Answers the call with {"error": code, "errorMessage": message}. */
    boolean sendError(int code, String message);

    /** Sends an event to the page that made the call (see H5Bridge.sendDataWarpToWeb). */
    void sendToWeb(String action, JSONObject data, H5CallBack callBack);
}
