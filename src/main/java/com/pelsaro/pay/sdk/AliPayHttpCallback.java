/*
 * Handles the HTTP reply to the Alipay order request that OpenSdk.aliPay starts, and turns each
 * outcome into a Runnable posted to the activity's main looper. A 200 reply whose JSON respCode is
 * 0000 passes the query part of Data.url to AliPaySuccessTask. Every other outcome goes to an
 * error task that fills the one shared PayResult and reports it through AliPayInterfaces.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;
import com.pelsaro.pay.sdk.util.Logger;

import java.io.IOException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class AliPayHttpCallback implements Callback {
    public final Activity activity;
    public final PayResult result;
    public final OpenSdkInterfaces interfaces;
    public Handler handler;

    public AliPayHttpCallback(Activity activity, PayResult result, OpenSdkInterfaces interfaces) {
        this.activity = activity;
        this.result = result;
        this.interfaces = interfaces;
        // Bound to the main looper, so every task, and with it the caller's callback, runs on the
        // UI thread whatever thread OkHttp calls back on.
        this.handler = new Handler(activity.getMainLooper());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.code() == 200) {
                String jsonData = response.body().string();
                JSONObject json = new JSONObject(jsonData);
                if (json.optString("respCode").equals("0000")) {
                    JSONObject Data = json.getJSONObject("Data");
                    URL url = new URL(Data.optString("url"));
                    // Only the query string is kept: for a url whose query is a=1&b=2, the string
                    // a=1&b=2 is passed on.
                    String alipayUrl = url.getQuery();
                    Logger.d("alipayUrl==========" +alipayUrl);
                    handler.post(new AliPaySuccessTask(this, alipayUrl));
                } else {
                    handler.post(new RespCodeErrorTask(this, json));
                }
            }else{
                handler.post(new HttpErrorTask(this));
            }
        } catch (Exception e) {
            // A non-JSON body, a missing Data object or a malformed url all end here and become
            // status 6004.
            e.printStackTrace();
            handler.post(new ParseErrorTask(this));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(new NetworkFailureTask(this));
    }
}
