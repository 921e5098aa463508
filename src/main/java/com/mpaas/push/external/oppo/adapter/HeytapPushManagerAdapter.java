/*
 * Implements IPushManagerAdapter on top of HeytapPushManager. The constructor initializes the SDK,
 * and register builds a callback, registers with the app key and secret, then requests
 * notification permission. The callback kind is chosen by inspecting onRegister on
 * ICallBackResultService. Four parameters give the direct implementation; otherwise the reflective
 * proxy from CallBackResultServiceAdapter is used.
 */
package com.mpaas.push.external.oppo.adapter;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.mpaas.push.external.oppo.IPushManagerAdapter;

import java.lang.reflect.Method;

/**
 * An Adapter for com.heytap.msp.push.HeytapPushManager
 */
public final class HeytapPushManagerAdapter implements IPushManagerAdapter {
    private Context mContext;
    /**
     * Holds the result of the last onRegister inspection. It stays false if the interface declares
     * no onRegister.
     */
    private boolean isOppoPush340 = false;
    private CallBackResultServiceAdapter resultServiceAdapter;

    public HeytapPushManagerAdapter(Context context) {
        mContext = context;
        LogUtil.d("mOPPO:HeytapPushManagerAdapter", "Start HeytapPushManager.init");
        // SDK initialization happens once per adapter instance, before any register or support
        // check on it.
        HeytapPushManager.init(context, true);
        LogUtil.d("mOPPO:HeytapPushManagerAdapter", "End HeytapPushManager.init");
    }

    private ICallBackResultService createCallbackService() {
        resultServiceAdapter = new CallBackResultServiceAdapter();

        boolean createViaProxy = false;

        // Only the first declared method named onRegister is examined, and the loop stops there.
        for (Method method : ICallBackResultService.class.getDeclaredMethods()) {
            if (method.getName().equals("onRegister")) {
                int length = method.getParameterTypes().length;
                if (length == 4) {
                    isOppoPush340 = true;
                } else {
                    isOppoPush340 = false;
                }
                break;
            }
        }

        // A four-parameter onRegister selects the direct callback; any other parameter count
        // selects the name-dispatching proxy.
        if (isOppoPush340) {
            createViaProxy = false;
        } else {
            createViaProxy = true;
        }

        if (!createViaProxy) {
            return resultServiceAdapter.createService(false, mContext);
        }

        // Proxy creation failures are logged and turned into a null result, which register treats
        // as a reason to abort.
        try {
            return resultServiceAdapter.createService(true, mContext);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("mOPPO:HeytapPushManagerAdapter", "generateServiceByProxy err = " + e.getMessage());
        }

        return null;
    }

    @Override
    public void register(String appKey, String appSecret) {
        ICallBackResultService service = createCallbackService();
        // With no callback, neither registration nor the permission request is made.
        if (service == null) {
            LogUtil.e("mOPPO:HeytapPushManagerAdapter", "getICallBackResultService mPushCallback is null");
            return;
        }
        HeytapPushManager.register(mContext, appKey, appSecret, service);
        HeytapPushManager.requestNotificationPermission();
    }

    @Override
    public boolean isSupported() {
        try {
            // The no-argument isSupportPush is looked up by reflection so that its absence ends up
            // in the catch, which then tries the variant taking a Context.
            Method method = HeytapPushManager.class.getDeclaredMethod("isSupportPush");
            method.setAccessible(true);
            return (boolean) method.invoke(null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            /** Fall back to the variant taking a context */
            try {
                return HeytapPushManager.isSupportPush(mContext);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        // Reached only when both lookups threw, so push is reported as unsupported.
        return false;
    }

    @Override
    public void start() {
        /** 获取pushId */
        HeytapPushManager.getRegister();
    }

    @Override
    public String toString() {
        return "HeytapPushManagerAdapter{" +
                "mContext=" + mContext +
                ", isOppoPush340=" + isOppoPush340 +
                ", resultServiceAdapter=" + resultServiceAdapter +
                '}';
    }
}
