/*
 * Container plugin registered at page scope for the h5PageShouldLoadUrl event; it appends a fixed
 * suffix to the page WebView's user agent each time a URL is about to load. onPrepare adds the
 * action to the filter so the event is delivered, and abstractInterceptEvent makes the change.
 * Both the intercept and handle methods return false.
 */
package com.alibaba.yihutong.common.h5plugin;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * H5启动插件
 */
public class H5StartPlugin extends BaseJsPlugin {
    private static final String FIX_AGENT = "Yihutong-App";

    public static void registerPlugin() {
        MPNebula.registerH5Plugin(H5StartPlugin.class.getName(), "", "page",
                new String[]{"h5PageShouldLoadUrl"});
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {

        // Each link of the chain is checked for null, so events without a page or WebView pass
        // through untouched.
        if (TextUtils.equals(h5Event.getAction(), "h5PageShouldLoadUrl")
                && h5Event.getH5page() != null
                && h5Event.getH5page().getWebView() != null) {
            String newAgent = h5Event.getH5page().getWebView().getSettings().getUserAgentString() + FIX_AGENT;
            h5Event.getH5page().getWebView().getSettings().setUserAgentString(newAgent);
        }
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.addAction("h5PageShouldLoadUrl");
    }

    @Override
    public boolean isNeedCheckPermission() {
        return false;
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        return false;
    }

}
