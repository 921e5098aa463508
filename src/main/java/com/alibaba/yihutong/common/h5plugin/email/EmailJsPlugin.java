/*
 * Opens the device's mail composer from an H5 page through the 'openEmail' bridge action.
 * abstractHandleEvent parses an EmailParam and builds a SENDTO intent with a mailto: URI for
 * param.address and an empty subject and body. It starts that intent from the top activity that
 * MoGovActivityManager tracks. Any exception during parsing or launch is caught and reported to
 * the page through logJsException, and the event still counts as handled.
 */
package com.alibaba.yihutong.common.h5plugin.email;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.utils.MoGovActivityManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import dev.utils.LogPrintUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * H5 JS 注册的发起收发邮件插件
 */
public class EmailJsPlugin extends BaseJsPlugin {

    private static final String JS_OPEN_EMAIL = "openEmail";

    @Override public boolean abstractHandleEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {
        String action = event.getAction();

        if (TextUtils.equals(action, JS_OPEN_EMAIL)) {

            try {
                EmailParam param = H5PluginManagerKt.parseH5Message(event,
                    bridgeContext,
                    EmailParam.class);
                LogPrintUtils.d(param.address);
                Uri emailUri = Uri.parse("mailto:" + param.address);
                final Intent intent = new Intent(Intent.ACTION_SENDTO, emailUri);
                // FLAG_ACTIVITY_NEW_TASK starts the mail app in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_EMAIL, param.address);
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                MoGovActivityManager.Companion.getINSTANCE()
                    .getTopActivity()
                    .startActivity(intent);
            } catch (final Exception e) {
                H5PluginManagerKt.logJsException(bridgeContext, "Open Email fail");
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    @Override public void onPrepare(H5EventFilter bridgeContext) {
        super.onPrepare(bridgeContext);
        bridgeContext.addAction(JS_OPEN_EMAIL);
    }

    public static void registerEmailPlugin() {
        MPNebula.registerH5Plugin(EmailJsPlugin.class.getName(), "",
            "page",
            new String[]{EmailJsPlugin.JS_OPEN_EMAIL});
    }

    @Override public boolean abstractInterceptEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {
        return false;
    }
}
