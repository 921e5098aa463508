/*
 * Builds the credential-check request. The constructor queues appId and appSecret as parameters,
 * and getUrl supplies the endpoint from Constant. After the response arrives, parseData copies
 * resCode and resMsg into mResponse for the listener to read.
 */
package com.pellazo.govsdk.core;

import com.pellazo.govsdk.model.HttpResponseBeans;
import com.pellazo.govsdk.presenter.util.Constant;
import com.pellazo.govsdk.presenter.util.HttpApiUtil;

import org.json.JSONObject;

public class SdkHttpRequest extends HttpApiUtil {
    public HttpResponseBeans mResponse;
    public SdkHttpRequest (String AppID, String AppSecretKey)
    {
        mResponse = new HttpResponseBeans();
        addParams("appId",    AppID);
        addParams("appSecret",    AppSecretKey);
    }
    @Override
    protected String getUrl() {
        return Constant.checkSDKSecret;
    }
    @Override
    protected void parseData(JSONObject object) throws Exception {
        // optString returns an empty string rather than null when a key is absent, so mResponse
        // never holds null codes after parsing.
        String resCode = object.optString("resCode");
        String resMsg = object.optString("resMsg");
        String MsgData = object.toString();

        mResponse.setResCode(resCode);
        mResponse.setResMsg(resMsg);
    }

}
