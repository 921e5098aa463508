/*
 * Lets a web page leave full-screen mode. The plugin is registered with the container for the
 * cancelFullScreen action and adds that action to its event filter. When the event arrives on an
 * MpaasWebAcitvity, it hides the full-screen view and answers the page with a success response.
 */
package com.alibaba.yihutong.common.h5plugin.basic;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BasicJsPlugin extends BaseJsPlugin {
    public static final String JS_CANCEL_FULL_SCREEN = "cancelFullScreen";

    public static void registerBasicPlugin() {
        MPNebula.registerH5Plugin(BasicJsPlugin.class.getName(), "", "page", new String[]{JS_CANCEL_FULL_SCREEN});
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        String action = event.getAction();
        // A matching action is claimed with true whatever the activity is. On an activity other
        // than MpaasWebAcitvity the view is left as it is and no reply is sent.
        if (TextUtils.equals(action, JS_CANCEL_FULL_SCREEN)) {
            Activity activity = event.getActivity();
            if (activity instanceof MpaasWebAcitvity) {
                ((MpaasWebAcitvity) activity).hideFullScreenView();
                H5Response h5Response = new H5Response(true);
                h5Response.data = "android cancelFullscreen success";
                H5PluginManagerKt.callbackToH5(context, h5Response);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_CANCEL_FULL_SCREEN);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }
}
