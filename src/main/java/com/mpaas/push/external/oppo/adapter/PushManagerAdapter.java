/*
 * Implements IPushManagerAdapter over the mcssdk PushManager singleton. register passes the app
 * key, secret and a PushAdapter-based callback, then requests notification permission. A zero
 * response code in onRegister reports the register id as the token, and any other code schedules a
 * retry through PushManager2.
 */
package com.mpaas.push.external.oppo.adapter;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.heytap.mcssdk.callback.PushCallback;
import com.mpaas.push.external.oppo.IPushManagerAdapter;
import com.mpaas.push.external.oppo.OppoPushProxy;
import com.mpaas.push.external.oppo.PushManager2;

/**
 * An Adapter for com.heytap.mcssdk.PushManager
 */
public final class PushManagerAdapter implements IPushManagerAdapter {
    private Context mContext;
    private PushManager pushManager;
    /**
     * The callback is created during field initialization, before the constructor assigns
     * pushManager. It reads pushManager only when a callback runs, which happens after register
     * has been called.
     */
    private PushCallback pushCallback = new PushAdapter() {
        public void onRegister(int responseCode, String registerId) {
            LogUtil.w("mOPPO:PushManagerAdapter", "OPPO onRegister registerID = " + registerId);
            // Code 0 is the only success value here. For example, code 0 requests both statuses
            // and reports registerId, while a nonzero code only logs and schedules a retry.
            if (responseCode != 0) {
                LogUtil.w("mOPPO:PushManagerAdapter", "OPPO onRegister error = " + responseCode);
                PushManager2.getInstance(mContext).scheduleRetry();
            } else {
                //获取push状态
                pushManager.getNotificationStatus();
                pushManager.getPushStatus();
                UtilForProxy.notifyTokenSuccess(mContext, registerId, OppoPushProxy.getInstance(mContext).getType());
            }
        }

        public void onUnRegister(int responseCode) {

        }

        public void onSetPushTime(int responseCode, String s) {

        }

        public void onGetPushStatus(int response, int status) {
            LogUtil.d("mOPPO:PushManagerAdapter", "response " + response + " status " + status);
        }

        public void onGetNotificationStatus(int response, int status) {
            if (status == 0) {
                LogUtil.d("mOPPO:PushManagerAdapter", "Notification is enabled.");
            } else if (status == 1) {
                LogUtil.d("mOPPO:PushManagerAdapter", "Notification is disabled");
            }
        }
    };

    public PushManagerAdapter(Context context) {
        mContext = context;
        // The SDK's process-wide PushManager instance is used instead of creating one.
        pushManager = PushManager.getInstance();
    }


    @Override
    public void register(String appKey, String appSecret) {
        pushManager.register(mContext, appKey, appSecret, pushCallback);
        pushManager.requestNotificationPermission();
    }

    @Override
    public boolean isSupported() {
        // Any throwable from the SDK check, not just an exception, yields false.
        try {
            return PushManager.isSupportPush(mContext);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    @Override
    public void start() {
        pushManager.getRegister();
    }
}
