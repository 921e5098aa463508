/*
 * Starts a payment by handing an order JSON to an external app through an explicit intent. init
 * must run first to store the context and appId in static fields, and setIsUAT picks which package
 * receives the intent. doPay checks setup, the order and installation, then toPayByAction builds
 * and fires the intent; each outcome reaches the callback as a JSONObject with a _REJCODE. The
 * payment result comes back later as the payResult extra of an activity intent, read by
 * getPayResult.
 */
package com.mo.doc.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mo.doc.pay.callback.OnPayCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DocPay {

    private static DocPay instance;
    private static Context context;
    private static String appId;

    /**
     * Failure codes put in _REJCODE; a launched intent reports 000000 instead.
     */
    private String appNotInstalledCode = "999999";
    private String payExceptionCode = "999998";
    private String emptyOrderCode = "999997";
    private String notInitCode = "999996";

    public static DocPay getInstance(){
        if(instance == null)instance = new DocPay();
        return instance;
    }

    public void init(Context context, String appId){
        DocPay.context = context;
        DocPay.appId = appId == null ? null : appId.trim();
    }

    public void setIsUAT(boolean is_uat){
        Contant.isUAT = is_uat;
        Contant.pakageName = is_uat ? Contant.pakageName_uat : Contant.pakageName_pro;
    }

    public void doPay(JSONObject jsonObject, OnPayCallBack mPayCallBack) {
        // An appId of only spaces counts as missing, since init trims it to an empty string.
        if(context == null || TextUtils.isEmpty(appId)){
            notifyFailure(mPayCallBack, notInitCode);
            return;
        }
        if(jsonObject == null || TextUtils.isEmpty(jsonObject.toString().trim())){
            notifyFailure(mPayCallBack, emptyOrderCode);
            return;
        }
        // Uses whichever package setIsUAT last selected, the production one by default.
        if(AppUtil.isInstallApp(context, Contant.pakageName)){
            toPayByAction(jsonObject, mPayCallBack);
        }else{
            notifyFailure(mPayCallBack, appNotInstalledCode);
        }
    }

    public void toPayByAction(JSONObject jsonObject, OnPayCallBack mPayCallBack) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.bocmacau.com.pay");
            intent.setPackage(Contant.pakageName);
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("appId", appId);
            intent.putExtra("orderData", jsonObject.toString());
            intent.putExtra("app_sha256", SignUtil.getSHA256Sign(context));
            // NEW_TASK is needed because the stored context may be a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            JSONObject object = new JSONObject();
            try {
                object.put("_REJCODE", "000000");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // onSuccess means only that the activity started; the payment outcome is not known at
            // this point.
            if(mPayCallBack != null) mPayCallBack.onSuccess(object);
        }catch(Exception e){
            notifyFailure(mPayCallBack, payExceptionCode);
        }
    }

    public String getPayResult(Activity activity){
        if(activity == null){
            throw new RuntimeException("activity==null in the function DocPay.getInstance(context).getPayResult(activity)");
        }else{
            return activity.getIntent().getStringExtra("payResult");
        }
    }

    private static void notifyFailure(OnPayCallBack mPayCallBack, String code){
        JSONObject object = new JSONObject();
        try {
            object.put("_REJCODE", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(mPayCallBack != null) mPayCallBack.onFailure(object);
    }
}
