/*
 * Sets the screen brightness of the current window from a value sent by the page. The event is
 * parsed into a BrightParam, its number is written to the window's layout parameters and
 * re-applied, and the page gets a success callback. A different action, or any exception while
 * parsing or applying, is reported to the page as "Open Brightness fail" and false is returned.
 */
package com.alibaba.yihutong.common.h5plugin.bright;

import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BrightJsPlugin extends BaseJsPlugin {

    public static final String JS_BRIGHT = "setBrightness";


    public static void registerBrightPlugin() {
        MPNebula.registerH5Plugin(BrightJsPlugin.class.getName(), "", "page", new String[]{JS_BRIGHT});

    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        try {
            String action = event.getAction();
            if (TextUtils.equals(action, JS_BRIGHT)) {
                BrightParam brightParam = H5PluginManagerKt.parseH5Message(event, context, BrightParam.class);
                Window window = context.getActivity().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // screenBrightness takes 0 to 1, for example 0.5 for half brightness, while a
                // negative value hands control back to the user's setting. The value only takes
                // effect after setAttributes below.
                lp.screenBrightness = brightParam.getNum();
                window.setAttributes(lp);
                callbackSuccess(context, null);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        H5PluginManagerKt.logJsException(context, "Open Brightness fail");
        return false;
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_BRIGHT);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }
}
