/*
 * Lets an H5 page ask the native side to clear the user session through the 'clearToken' bridge
 * action. The static register method gives MPNebula the class name and action, and onPrepare adds
 * the same action to the event filter. abstractHandleEvent sends matching events to clearToken.
 * clearToken clears the session on UserCenterManager's shared instance and then reports success
 * back to the page.
 */
package com.alibaba.yihutong.common.h5plugin.clearToken;

import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.filetransfer.UserCenterManager;

public class ClearTokenJsPlugin extends BaseJsPlugin {

    public static final String JS_CLEAR_TOKEN = "clearToken";

    /**
     * 清除登录信息
     *
     * @param bridgeContext H5 context
     */
    private void clearToken(H5BridgeContext bridgeContext) {
        // The session is cleared before the callback is built, so if clearSession throws, the page
        // gets no success response.
        UserCenterManager.getInstance().clearSession();
        H5Response<String> response = new H5Response<>();
        response.success = true;

        H5PluginManagerKt.callbackToH5(bridgeContext, response);
    }


    public static void registerClearTokenPlugin() {
        MPNebula.registerH5Plugin(ClearTokenJsPlugin.class.getName(), "",
            "page",
            new String[]{ClearTokenJsPlugin.JS_CLEAR_TOKEN});
    }

    @Override public boolean abstractHandleEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {

        String action = event.getAction();

        // TextUtils.equals returns false for a null action, so a missing or unknown action falls
        // through to false.
        if (TextUtils.equals(action, JS_CLEAR_TOKEN)) {
            clearToken(bridgeContext);
            return true;
        }

        return false;
    }

    @Override public void onPrepare(H5EventFilter bridgeContext) {
        super.onPrepare(bridgeContext);
        bridgeContext.addAction(JS_CLEAR_TOKEN);
    }

    @Override public void onRelease() {
        super.onRelease();
    }

    @Override public boolean abstractInterceptEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {
        return false;
    }
}
