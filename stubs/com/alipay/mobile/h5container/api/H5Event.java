// Stand-in for the mPaaS Nebula H5 container: H5Event, one JS-API call (action + JSON params) on a page.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    private final String action;
    private final JSONObject param;
    private final H5Page h5page;
    private final Activity activity;
    private final H5CallBack callBack;

    public H5Event(String action, JSONObject param, H5Page h5page, Activity activity, H5CallBack callBack) {
        this.action = action;
        this.param = param != null ? param : new JSONObject();
        this.h5page = h5page;
        this.activity = activity;
        this.callBack = callBack;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public H5Page getH5page() {
        return h5page;
    }

    public Activity getActivity() {
        return activity;
    }

    public H5CallBack getCallBack() {
        return callBack;
    }
}
