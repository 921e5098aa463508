/*
 * Handles the openPage call from H5 pages by turning the page description sent from JavaScript
 * into navigation inside the app. abstractHandleEvent parses the message into a Page, checks it,
 * and picks one of three routes: the register page, the passcode page, or a general route whose
 * extras come from processBundlePage. On the general route, OpenPageNavCallback answers through
 * the same bridge context, with success on arrival or interruption and a logged error when the
 * path is not found. Both onPrepare and registerOpenActivityPlugin must run before the container
 * sends openPage events here.
 */
package com.alibaba.yihutong.common.h5plugin.openPage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.nav.RouterUtils;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.Map;

import com.alibaba.android.arouter.facade.callback.NavCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OpenPagePlugin extends BaseJsPlugin {

    public static final String JS_OPEN_PAGE = "openPage";
    public static final String PASS_CODE_URL = "app://m.service.example/web?route=%2Fpasscode&moGovAppId=11111111";
    private static final String TAG = "OpenPagePlugin";

    /**
     * Builds the extras for the target page in a fixed order: options, then the flag strings and
     * anim, then every passData entry, then pageHeaders. A passData key such as "anim" therefore
     * replaces the earlier value, while pageHeaders always comes from getHeaders(), even when that
     * is null.
     */
    private Bundle processBundlePage(@NotNull Activity activity, Page page) {
        Bundle bundle = new Bundle();
        if(page.getOptions()!=null){
            bundle.putSerializable("options", page.getOptions());
            bundle.putBoolean("isHideSuffixParams",page.getOptions().isHideSuffixParams());
        }
        // Both flags are stored as the strings "true" or "false", not as booleans.
        bundle.putString("needAuthV2",String.valueOf(page.isAuthPage()));
        bundle.putString("systemUA",String.valueOf(page.isSystemUserAgent()));
        // This value is inverted: with the Page default useUc = true, useSystemCore is false.
        bundle.putBoolean("useSystemCore", !page.isUseUc());
        bundle.putString("anim", page.getAnim());

        Map<String, String> passData = page.getPassData();
        if(passData != null && passData.size()>0){
            for (Map.Entry<String, String> item :passData.entrySet()){
                bundle.putString(item.getKey(),item.getValue());
            }
        }
        bundle.putSerializable("pageHeaders", page.getHeaders());
        return bundle;
    }


    /**
     * 通知H5页面已到达
     * @param bridgeContext
     */
    public static void sendPageArrivalMessage(H5BridgeContext bridgeContext) {
        H5Response<String> response = new H5Response<>();
        response.success = true;
        response.data = "page arrived";
        H5PluginManagerKt.callbackToH5(bridgeContext, response);
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext bridgeContext) {
        if (TextUtils.equals(event.getAction(), JS_OPEN_PAGE)) {

            Activity activity = getActivityFromBridge(event, bridgeContext);
            Page pageInfo = H5PluginManagerKt.parseH5Message(event, bridgeContext, Page.class);


            // Invalid input is only logged to the bridge, and the method still returns true
            // because the action matched.
            if (activity == null || pageInfo == null || TextUtils.isEmpty(pageInfo.getPath())) {
                H5PluginManagerKt.logJsException(bridgeContext, "param is invalid");
            } else {
                // The register-page option wins over the path, so a passcode path with
                // isRegisterPage set still opens the register page.
                if (pageInfo.getOptions()!=null && pageInfo.getOptions().isRegisterPage()) {
                    // 特例处理，跳转注册页
                    RouterUtils.routeToRegisterPage();
                } else if (pageInfo.getPath() != null && pageInfo.getPath().endsWith("passcode&moGovAppId=11111111")) {
                    RouterUtils.routerPassCode(activity);
                } else {
                    // Only this route passes a callback, so only here does the H5 side get a reply
                    // after navigation.
                    RouterUtils.notifyRoute(activity, processBundlePage(activity, pageInfo), pageInfo.getPath(), false,
                            new OpenPageNavCallback(bridgeContext));
                }
            }
            return true;
        }
        // Other actions are left unhandled by this plugin.
        return false;
    }


    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_OPEN_PAGE);
    }

    public static void registerOpenActivityPlugin() {
        MPNebula.registerH5Plugin(OpenPagePlugin.class.getName(), "", "page", new String[]{JS_OPEN_PAGE});
    }


    /**
     * Answers the H5 caller once navigation ends. An interrupted route counts as arrived, and a
     * lost route only logs "path is invalid".
     */
    public static class OpenPageNavCallback extends NavCallback {
        private final H5BridgeContext context;

        public OpenPageNavCallback(H5BridgeContext context) {
            this.context = context;
        }

        /**
         * 导航被拦截时也通知H5页面已到达
         * @param postcard      router postcard
         */
        @Override
        public void onInterrupt(Postcard postcard) {
            super.onInterrupt(postcard);
            OpenPagePlugin.sendPageArrivalMessage(context);
        }

        @Override
        public void onArrival(Postcard postcard) {
            OpenPagePlugin.sendPageArrivalMessage(context);
        }

        @Override
        public void onLost(Postcard postcard) {
            H5PluginManagerKt.logJsException(context, "path is invalid");
        }
    }
}
