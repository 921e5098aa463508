/*
 * Lets a web page in the H5 container turn screen capture protection on or off for the window of
 * the activity that hosts it. After registration and onPrepare add the ScreenshotWithPopView
 * action to the filter, the container sends that action here. abstractHandleEvent then parses the
 * message into a Screenshot and sets or clears the window's secure flag.
 */
package com.alibaba.yihutong.common.h5plugin.screen;

import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScreenshotPlugin extends BaseJsPlugin {

    public final static String JS_SCREEN = "ScreenshotWithPopView";

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        try {
            String action = event.getAction();
            if (TextUtils.equals(action, JS_SCREEN)) {
                Screenshot parseH5Message = H5PluginManagerKt.parseH5Message(event, context, Screenshot.class);
                // FLAG_SECURE keeps the window out of screenshots and non-secure displays. It
                // stays on the activity window until a later call with prohibit false clears it.
                if (parseH5Message.getProhibit()) {
                    event.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    event.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                return true;
            }
        } catch (Exception e) {
            H5PluginManagerKt.logJsException(context, "Generate Key failed");
            e.printStackTrace();
        }
        // Reached for any other action, or when parsing or window access throws, so the container
        // treats the event as not handled.
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_SCREEN);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        return false;
    }

    //registerPlugin
    public static void registerSreenshot() {
        MPNebula.registerH5Plugin(ScreenshotPlugin.class.getName(), "", "page", new String[]{JS_SCREEN});
    }

}
