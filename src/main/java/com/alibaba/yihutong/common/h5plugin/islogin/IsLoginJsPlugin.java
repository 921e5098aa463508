/*
 * Answers an H5 page's isLogin bridge call with the current login state. Registration ties the
 * action name to this class, and onPrepare subscribes the event filter to it. abstractHandleEvent
 * then routes a matching event to isLogin. isLogin queries UserCenterManager on a background
 * thread and sends a success response whose data map holds the boolean under the isLogin key.
 */
package com.alibaba.yihutong.common.h5plugin.islogin;

import android.text.TextUtils;

import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.filetransfer.UserCenterManager;

/**
 * @Desc: 登录查询插件
 */
public class IsLoginJsPlugin extends BaseJsPlugin {
    public static final String JS_IS_LOGIN = "isLogin";
    private static final String KEY_IS_LOGIN = "isLogin";

    /**
     * Must run before a page can invoke isLogin; the empty second argument and the page scope are
     * passed to MPNebula as given.
     */
    public static void registerIsLoginPlugin() {
        MPNebula.registerH5Plugin(IsLoginJsPlugin.class.getName(), "", "page", new String[]{JS_IS_LOGIN});
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        // Returns true only for the isLogin action, so every other action is left unclaimed by
        // this plugin.
        if (TextUtils.equals(action, JS_IS_LOGIN)) {
            isLogin(h5BridgeContext);
            return true;
        }
        return false;
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event h5Event, @Nullable H5BridgeContext h5BridgeContext) {
        return false;
    }


    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_IS_LOGIN);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }


    private void isLogin(H5BridgeContext h5BridgeContext) {
        BackgroundExecutor.getInstance().execute(() -> {
            try {

                HashMap data = new HashMap<String, Object>();
                H5Response response = new H5Response();
                response.success = true;
                data.put(KEY_IS_LOGIN, UserCenterManager.getInstance().isLoggedIn());
                response.data = data;
                H5PluginManagerKt.callbackToH5(h5BridgeContext, response);
            } catch (Exception exp) {
                // When an exception is thrown, its text is logged through the bridge context
                // rather than built into a response.
                H5PluginManagerKt.logJsException(h5BridgeContext,exp.toString());
            }

        });

    }

}
