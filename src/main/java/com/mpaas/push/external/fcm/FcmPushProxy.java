/*
 * Adapts Firebase Cloud Messaging to IExternalPushProxy. Construction initialises FirebaseApp.
 * init() requests the current token asynchronously and reports it through UtilForProxy as ANDROID.
 * processMessage maps an intent's extras onto a NotifierInfo.
 */
package com.mpaas.push.external.fcm;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alipay.pushsdk.RegisterInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.firebase.FirebaseApp;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Implementation of FCM token proxy.
 */
public class FcmPushProxy implements IExternalPushProxy {

    public static final String TAG = "mFcm.PushProxy";

    public final Context mContext;

    public FcmPushProxy(Context cxt) {
        mContext = cxt;
        LogUtil.d(TAG, "initialize firebase");
        // FirebaseApp is initialised here so that FirebaseMessaging.getInstance() in init() has an
        // app to use; construction must therefore come first.
        FirebaseApp.initializeApp(cxt);
    }

    @Override
    public PushOsType getType() {
        return PushOsType.ANDROID;
    }

    @Override
    public void init() {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        messaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // A failed token request is only logged. A token can still arrive later through
                // InternalMessagingService.onNewToken.
                if (!task.isSuccessful()) {
                    LogUtil.d(TAG, "unable to get token " + task.getException());
                    return;
                }

                String token = task.getResult();
                UtilForProxy.notifyTokenSuccess(mContext, token, getType());
            }
        });
    }

    @Override
    public void init(RegisterInfo registerInfo) {
        init();
    }

    @Override
    public NotifierInfo processMessage(Intent intent) {
        LogUtil.d(TAG, "process message from caller.");
        // A null intent yields an empty NotifierInfo rather than null. The "k" and "bData" keys
        // match those read from FCM data in InternalMessagingService, and a missing extra leaves
        // its field null.
        if (intent == null) {
            LogUtil.d(TAG, "invalid intent.");
            return new NotifierInfo();
        }
        String key = intent.getStringExtra("k");
        String data = intent.getStringExtra("bData");
        NotifierInfo info = new NotifierInfo();
        info.setMsgData(data);
        info.setMsgKey(key);
        return info;
    }
}
