// Stand-in for the MPay (pelsaro) pay SDK's receiver of the WeChat pay result broadcast (ConstantBase
// .Action_WechatPayResp, extras "code" and "result"): hands the result to the caller once and unregisters.
package com.pelsaro.pay.sdk.server;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsaro.pay.sdk.base.PayResult;
import com.pelsaro.pay.sdk.interfaces.MacauPaySdkInterfaces;
import com.pelsaro.pay.sdk.interfaces.OpenSdkInterfaces;

public class WeChatPayResultReceiver extends BroadcastReceiver {
    private final Activity activity;
    private MacauPaySdkInterfaces macauCallback;
    private OpenSdkInterfaces openCallback;

    public WeChatPayResultReceiver(Activity activity, MacauPaySdkInterfaces callback) {
        this.activity = activity;
        this.macauCallback = callback;
    }

    public WeChatPayResultReceiver(Activity activity, OpenSdkInterfaces callback) {
        this.activity = activity;
        this.openCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PayResult result = new PayResult();
        result.setResultStatus(intent.getStringExtra("code"));
        result.setResult(intent.getStringExtra("result"));
        activity.unregisterReceiver(this);
        if (openCallback != null) openCallback.OpenSDKInterfaces(result);
        else macauCallback.MPayInterfaces(result);
    }
}
