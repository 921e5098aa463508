/*
 * Opens the native login page when an H5 page calls openLoginPage. The action is registered with
 * MPNebula and added to the event filter in onPrepare. abstractHandleEvent sends matching events
 * to login, which ignores its arguments and calls the static goLogin. Native code can therefore
 * open the same route without any event.
 */
package com.alibaba.yihutong.common.h5plugin.login;

import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.nav.RouterService;
import com.alibaba.yihutong.common.utils.ServiceLocator;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Desc: 登录插件
 */
public class OpenLoginJsPlugin extends BaseJsPlugin {
    public static final String JS_OPEN_LOGIN = "openLoginPage";

    /**
     * Route path given to RouterService; it is package-private, so other classes in this package
     * can reuse it.
     */
    static final String ACCOUNT_LOGIN = "/account/login";

    public static void registerPlugin() {
        MPNebula.registerH5Plugin(OpenLoginJsPlugin.class.getName(), "", "page", new String[]{JS_OPEN_LOGIN});
    }


    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        return false;
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        // No callback is sent to the page here; returning true only marks the event as handled.
        if (TextUtils.equals(action, JS_OPEN_LOGIN)) {
            login(h5Event, h5BridgeContext);//进入登录页面
            return true;
        }
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_OPEN_LOGIN);
    }

    @Override
    public void onRelease() {
        super.onRelease();

    }

    public void login(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        goLogin();
    }

    public static void goLogin(){
        // Needs a RouterService to be available from ServiceLocator before this runs; the router
        // is looked up again on every call.
        RouterService routerService = ServiceLocator.getService(RouterService.class);
        routerService.routePage(ACCOUNT_LOGIN);
    }


}
