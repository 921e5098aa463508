/*
 * Adapts a PushManager to the IPushManagerProxy lifecycle: onCreate registers the client action
 * receiver, onStart reads trigger and track codes from the start intent and runs the matching
 * Trigger, and onStop stops the alarm timer, unregisters the receiver, disconnects and releases
 * the manager. All three callbacks share the single PushManager built in the constructor.
 */
package com.alipay.pushsdk.push;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.AliPushAppInfo;
import com.alipay.pushsdk.push.policy.Trigger;
import com.alipay.pushsdk.push.policy.TriggerFactory;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IPushManagerProxy;

public class PushManagerWrapper implements IPushManagerProxy {
    
    private final PushManager mPushManager;

    public PushManagerWrapper(Context context) {
        mPushManager = new PushManager(context);
    }
    
    @Override
    public void onStart(Intent intent) {
        String trigerEvent;
        String pushTrack;

        if (intent != null) {
            AliPushAppInfo pushAppInfo = (AliPushAppInfo) intent.getParcelableExtra("appinfo_parcelable");
            if (pushAppInfo != null) {
                trigerEvent = pushAppInfo.getTrigger();
                pushTrack = pushAppInfo.getTriggerTrackCode();
            } else {
                LogUtil.d("onStartCommand() pushAppInfo is null.");
                trigerEvent = "";
                pushTrack = "";
            }
        } else {
            // Started without an intent: fall back to the default trigger type
            trigerEvent = "10";
            pushTrack = "";
        }

        // Also guards a null trigger from getTrigger on the app info.
        if (trigerEvent != null && trigerEvent.length() > 0) {
            LogUtil.d("onStartCommand trigerEvent=" + trigerEvent + " pushtrack:" + pushTrack);

            // Exceptions from trigger lookup or execution are logged and not propagated to the
            // caller.
            try {
                Trigger trigger = TriggerFactory.getTrigger(mPushManager, trigerEvent, pushTrack);
                if (trigger != null) {
                    trigger.doExecute();
                } else {
                    LogUtil.d("onStartCommand  triggr is null pushtrack:" + pushTrack + " done");
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }

        }
    }

    @Override
    public void onStop() {
        // The timer and receiver are stopped before disconnect and release, so neither can act on
        // a torn-down manager.
        mPushManager.getPushChecker().stopAlarmTimer();
        mPushManager.unregisterClientActionReceiver();
        mPushManager.disconnect();
        mPushManager.release();
    }

    @Override
    public void onCreate() {
        mPushManager.registerClientActionReceiver();
    }

}
