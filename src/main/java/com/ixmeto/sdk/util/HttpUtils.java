/*
 * Sends network requests through RequestManager and passes the JSON replies back to listeners.
 * request sends a raw parameter map and reports to a LivenessEngine using the caller's tag.
 * requestMode and requestUrlMode build the URL from the model's simple class name and send the
 * model's request bean as parameters. They then parse the reply into the model's response with
 * Gson and hand result and error_msg to an IResponseListener. RequestManager.init runs before
 * every addRequest. The class name is also the header tag, so it decides both the endpoint and the
 * header.
 */
package com.ixmeto.sdk.util;

import android.app.Activity;

import com.alibaba.yihutong.common.utils.NetworkUtils;
import com.ixmeto.sdk.config.BaseModel;
import com.ixmeto.sdk.config.Config;
import com.ixmeto.sdk.config.IResponseListener;
import com.ixmeto.sdk.util.gson.NullStringToEmptyAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mr.http.MR_Request;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.request.JsonObjectRequest;

import java.util.Map;

import network.RequestManager;
import liveness.LivenessEngine;

import org.json.JSONObject;

public class HttpUtils {
    private static Activity mActivity;

    /**
     * tag is only echoed back in the callbacks, which lets one listener tell its calls apart.
     */
    public static void request(final Activity activity, final String tag, final LivenessEngine listener, Map<String, String> params, String request_url, String headerTag) {


        RequestManager.init();
        MR_Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(request_url,
                (object, s4) -> listener.onSuccess(tag, object, s4),
                (volleyError, s4) -> listener.onError(tag, volleyError, s4), params);

        jsonObjectRequest.setShouldCache(true);

        RequestManager.addRequest(jsonObjectRequest, headerTag);
    }

    public static <T extends BaseModel> void requestMode(Activity activity, T mode, IResponseListener<T> listener) {

        // Without connectivity, fails at once by reporting a made-up "network error" through the
        // same error callback as a failed request, so listeners handle one error path.
        if (!NetworkUtils.isNetworkConnected()) {
            listener.onErrorResponse(activity, mode, new MR_VolleyError("network error"));
            return;
        }
        String headerTag = mode.getClass().getSimpleName();
        // For example, a mode of class appTrade goes to CONFIG_WEB_URL + "appTrade" +
        // CONFIG_WEB_URL_SUFFIX, so renaming a model class changes its URL.
        String request_url = Config.CONFIG_WEB_URL + headerTag + Config.CONFIG_WEB_URL_SUFFIX;

        RequestManager.init();

        MR_Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(request_url,
                (object, s2) -> {
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    // Replaces mode.response with a new object of the same runtime class. Any code
                    // still holding the old response object will not see the new values.
                    mode.response = gson.fromJson(object.toString(), mode.response.getClass());
                    // Both keys default to "" when absent. Success or failure is judged by the
                    // listener, not here.
                    String result = object.optString("result", "");
                    String error_msg = object.optString("error_msg", "");
                    String nonce_str = object.toString();
                    listener.onResponse(activity, result, error_msg, mode);
                },
                (volleyError, s2) -> {
                    listener.onErrorResponse(activity, mode, volleyError);
                }, BeanUtils.Bean2Map(mode.request)) {
        };
        jsonObjectRequest.setShouldCache(true);

        String str = String.valueOf(BeanUtils.Bean2Json(mode.request));
        RequestManager.addRequest(jsonObjectRequest, headerTag);
    }


    /**
     * Same flow as requestMode, but the caller supplies the text after the class name instead of
     * CONFIG_WEB_URL_SUFFIX. For example, url "/list" with a getInstallUrl mode gives
     * CONFIG_WEB_URL + "getInstallUrl/list".
     */
    public static <T extends BaseModel> void requestUrlMode(Activity activity, T mode, String url, IResponseListener<T> listener) {

        if (!NetworkUtils.isNetworkConnected()) {
            listener.onErrorResponse(activity, mode, new MR_VolleyError("network error"));
            return;
        }
        String headerTag = mode.getClass().getSimpleName();
        String request_url = Config.CONFIG_WEB_URL + headerTag + url;

        RequestManager.init();

        MR_Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(request_url,
                (object, s2) -> {
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    mode.response = gson.fromJson(object.toString(), mode.response.getClass());
                    String result = object.optString("result", "");
                    String error_msg = object.optString("error_msg", "");
                    listener.onResponse(activity, result, error_msg, mode);
                },
                (volleyError, s2) -> {
                    listener.onErrorResponse(activity, mode, volleyError);
                }, BeanUtils.Bean2Map(mode.request)) {
        };
        jsonObjectRequest.setShouldCache(true);
        RequestManager.addRequest(jsonObjectRequest, headerTag);
    }

}
