/*
 * Lets an H5 page close the activity that hosts it through the 'closePage' bridge action.
 * Registration with MPNebula and the action added in onPrepare route that action to
 * abstractHandleEvent. That method finishes the event's activity and then sends a success response
 * whose data is 'page finished'. sendPageFinishedMessage is public and static, so other code can
 * send the same response for any bridge context.
 */
package com.alibaba.yihutong.common.h5plugin.closePage;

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

public class ClosePagePlugin extends BaseJsPlugin {

    /**
     * 关闭当前页面
     */
    public static final String JS_CLOSE_PAGE = "closePage";

    /**
     * 发送页面关闭消息
     *
     * @param bridgeContext H5 context
     */
    public static void sendPageFinishedMessage(H5BridgeContext bridgeContext) {
        H5Response<String> response = new H5Response<>();
        response.success = true;
        response.data = "page finished";

        H5PluginManagerKt.callbackToH5(bridgeContext, response);
    }

    @Override public boolean abstractHandleEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {

        String action = event.getAction();

        if (TextUtils.equals(action, JS_CLOSE_PAGE)) {
            // The activity is finished first and the callback is sent afterwards through the same
            // bridge context, so the page gets its answer after finish has been requested.
            event.getActivity().finish();
            sendPageFinishedMessage(bridgeContext);
            return true;
        }

        return false;
    }

    @Override public void onPrepare(H5EventFilter bridgeContext) {
        super.onPrepare(bridgeContext);
        bridgeContext.addAction(JS_CLOSE_PAGE);
    }

    public static void registerCloseActivityPlugin() {
        MPNebula.registerH5Plugin(ClosePagePlugin.class.getName(), "",
            "page",
            new String[]{ClosePagePlugin.JS_CLOSE_PAGE});
    }

    @Override public boolean abstractInterceptEvent(@NotNull H5Event event,
        @Nullable H5BridgeContext bridgeContext) {
        return false;
    }
}
