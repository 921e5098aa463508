/*
 * Receives the reply to OpenSdk.newPayAll and decides whether a payment may be launched. A 200
 * reply is accepted only when data.result_code is 0000 and the top-level is_success is T. An
 * accepted reply goes to PayChannelDispatcher. Every other outcome fills this callback's own
 * PayResult and reports it through OpenSDKInterfaces. All work is posted to the activity's main
 * looper, and PayChannelDispatcher relies on running there.
 */
package com.pelsaro.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;
import com.pelsaro.pay.sdk.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class NewPayHttpCallback implements Callback {
    public final Activity activity;
    public Handler handler;
    public final OpenSdkInterfaces interfaces;
    public final PayResult result;

    public NewPayHttpCallback(Activity activity, OpenSdkInterfaces interfaces) {
        this.activity = activity;
        this.interfaces = interfaces;
        this.handler = new Handler(activity.getMainLooper());
        // There is one PayResult per request, and PayChannelDispatcher's error tasks reuse it.
        this.result = new PayResult();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.code() == 200) {
                 String json = response.body().string();
                Logger.i("返回的内容----"+json);
                final JSONObject object = new JSONObject(json);
                // getString throws when data or either key is missing; the catch below handles
                // that and reports 5000.
                String code = object.getJSONObject("data").getString("result_code");
                String msg = object.getJSONObject("data").getString("result_msg");
                String is_success = object.getString("is_success");
                // 如果状态码为0000，并且is_success为T才能吊起支付
                if (code.equals("0000")&& is_success.equals("T")) {
                    handler.post(new PayChannelDispatcher(this,object));
                } else {
                    // The server's own code and message are passed through unchanged as status and
                    // result.
                    handler.post(new Runnable() {
                        public void run() {
                            // 错误-- 后台最终错误
                            result.setResultStatus(code);
                            result.setResult(msg);
                            interfaces.OpenSDKInterfaces(result);
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        // 错误-- http 访问失败
                        result.setResultStatus("6002");
                        result.setResult("網絡異常，請檢查網絡");
                        interfaces.OpenSDKInterfaces(result);
                    }
                });
            }
        } catch (Exception e) {
            // This covers a body that is not JSON as well as missing fields.
            handler.post(new Runnable() {
                public void run() {
                    // 错误-- 发起支付异常
                    result.setResultStatus("5000");
                    result.setResult("支付異常");
                    interfaces.OpenSDKInterfaces(result);
                }
            });
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(new Runnable() {
            public void run() {
                // 错误-- 网络异常
                result.setResultStatus("6002");
                result.setResult("網絡異常，請檢查網絡");
                interfaces.OpenSDKInterfaces(result);
            }
        });
    }
}
