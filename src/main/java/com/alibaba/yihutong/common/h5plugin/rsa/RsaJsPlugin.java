/*
 * Answers the H5 bridge action getRSAKey with an RSA key pair, creating it once and caching it in
 * shared preferences so later calls return the same pair. registerBrightPlugin registers the class
 * for that action at page scope, and onPrepare adds the action to the event filter so the
 * container delivers it to abstractHandleEvent.
 */
package com.alibaba.yihutong.common.h5plugin.rsa;

import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RsaJsPlugin extends BaseJsPlugin {
    public static final String JS_RSA="getRSAKey";//js 获取RSA公私钥
    public static void registerBrightPlugin(){
        MPNebula.registerH5Plugin(RsaJsPlugin.class.getName(),"","page",new String[]{JS_RSA});
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        // Returning false never intercepts, so events reach abstractHandleEvent.
        return false;
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        try {
            if (TextUtils.equals(event.getAction(), JS_RSA)) {
                String publicKey = SharedPrefsUtil.getPreferences().getString("publicKey", "");
                String privateKey = SharedPrefsUtil.getPreferences().getString("privateKey", "");
                // Both cached keys must be non-empty; if either is missing, a fresh pair is
                // generated and overwrites both, keeping them matched.
                if (!TextUtils.isEmpty(publicKey) && !TextUtils.isEmpty(privateKey)) {
                    callbackSuccess(context, new RsaParam(publicKey, privateKey));
                } else {
                    RsaParam param = RSAUtils.genKeyPair();
                    // The keys are saved before the callback, so the next request reuses this
                    // pair.
                    SharedPrefsUtil.putString("publicKey", param.getPublicKey());
                    SharedPrefsUtil.putString("privateKey", param.getPrivateKey());
                    callbackSuccess(context, param);
                }
                // True marks the event as handled by this plugin.
                return true;
            }
        } catch (Exception e) {
            // On failure the error is logged to the page and no success callback is sent.
            H5PluginManagerKt.logJsException(context, "Generate Key failed");
            e.printStackTrace();
        }
        // Other actions, and failed getRSAKey calls, return false.
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Without this action in the filter, getRSAKey calls would not reach this plugin.
        filter.addAction(JS_RSA);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }
}
