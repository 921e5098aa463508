/*
 * Handles page-level JS bridge calls from an H5 page that change its native title bar, option
 * menu, shadow and back handling, close the current or previous web page, or report title bar
 * state. registerTitleInterceptPlugin registers the class with the container for eleven actions,
 * onPrepare adds the same eleven to the event filter, and abstractHandleEvent dispatches on the
 * action name. Most actions apply only when the hosting activity is an MpaasWebAcitvity. With any
 * other host they are still reported as handled.
 */
package com.alibaba.yihutong.common.h5plugin.intercept;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.utils.MoGovActivityManager;
import com.alibaba.yihutong.common.utils.MogovDeviceInfoKt;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import com.alibaba.android.arouter.launcher.ARouter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 处理 H5Page 上推给 H5Page 的事件
 */

public class H5TitleInterceptPlugin extends BaseJsPlugin {
    public static final String JS_SET_TITLE = "setTitle";
    public static final String JS_SHOW_OPTION_MENU = "showOptionMenu";
    public static final String JS_HIDE_OPTION_MENU = "hideOptionMenu";
    public static final String JS_SET_OPTION_MENU = "setOptionMenu";
    public static final String JS_SET_TITLE_COLOR = "setTitleColor";
    public static final String JS_CLOSE_PAGE = "popWindow";
    public static final String JS_SET_TITLE_VISIBLE = "setTitleVisible";
    public static final String JS_REQUEST_H5_TOOLBAR_BACK = "requstH5ToolbarBack";
    public static final String JS_CLOSE_PRE_PAGE = "closePrePage";
    public static final String JS_SET_SHADOW_VISIBLE = "setShadowVisible";
    public static final String JS_NEED_SHOW_TITLE_BAR = "needShowTitleBar";

    /**
     * Returns true for every action this plugin knows, even when nothing could be applied, so the
     * event counts as consumed. Only unknown actions return false and are left to other handlers.
     */
    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        String action = event.getAction();
        // The two casts are independent: a host may match both, one or neither, and each branch
        // checks the one it needs for null.
        MpaasWebAcitvity activity = (event.getActivity() instanceof MpaasWebAcitvity) ? (MpaasWebAcitvity) event.getActivity() : null;
        BaseActivity baseActivity = (event.getActivity() instanceof BaseActivity) ? (BaseActivity) event.getActivity() : null;

        if (TextUtils.equals(action, JS_SET_TITLE)) {

            // The message is parsed before the host check, so a malformed payload is handled by
            // parseH5Message even when no web activity is present.
            SetTitleEvent setTitleEvent = H5PluginManagerKt.parseH5Message(event, context, SetTitleEvent.class);
            if (activity != null) {
                activity.setTitle(setTitleEvent);
                return true;
            } else {
                return true;
            }

        } else if (TextUtils.equals(action, JS_SHOW_OPTION_MENU)) {
            if (activity != null) {
                activity.showOptionMenu();
                return true;
            } else {
                return true;
            }

        } else if (TextUtils.equals(action, JS_HIDE_OPTION_MENU)) {
            if (activity != null) {
                activity.hideOptionMenu();
                return true;
            } else {
                return true;
            }
        } else if (TextUtils.equals(action, JS_SET_TITLE_VISIBLE)) {
            // Without a parameter object nothing changes. A missing "isVisible" key falls back to
            // visible, so {} shows the title.
            if (event.getParam() != null) {
                Boolean isVisible = event.getParam().getBoolean("isVisible");
                if (isVisible == null) {
                    isVisible = true;
                }
                if (activity != null) {
                    activity.setTitleVisible(isVisible);
                    return true;
                } else {
                    return true;
                }
            } else {
                return true;
            }

        } else if (TextUtils.equals(action, JS_SET_TITLE_COLOR)) {
            SetTitleColorEvent setTitleColorEvent = H5PluginManagerKt.parseH5Message(event, context, SetTitleColorEvent.class);
            if (activity != null) {
                activity.setTitleColor(setTitleColorEvent);
                return true;
            } else {
                return true;
            }


        } else if (TextUtils.equals(action, JS_SET_OPTION_MENU)) {
            if (activity != null) {
                activity.setOptionMenu(new SetOptionMenuEvent(event.getParam()));
                return true;
            } else {
                return true;
            }


        } else if (TextUtils.equals(action, JS_REQUEST_H5_TOOLBAR_BACK)) {
            // Defaults to not intercepting: a null param or a missing or null "isInterrupt" leaves
            // false, while {"isInterrupt":true} turns interception on.
            boolean interceptBackEvent = false;
            JSONObject param = event.getParam();
            if (param != null) {
                Boolean isInterrupt = param.getBoolean("isInterrupt");
                if (isInterrupt != null) {
                    interceptBackEvent = isInterrupt;
                }
            }
            // Both host types are told separately, because a host that is only a BaseActivity
            // still has to track the flag.
            if (activity != null) {
                activity.onInterceptBackEvent(interceptBackEvent);
            }
            if (baseActivity != null) {
                baseActivity.setInterceptBackEvent(interceptBackEvent);
            }
            return true;
        } else if (TextUtils.equals(action, JS_CLOSE_PAGE)) {
            if (activity != null) {
                // The shared Destory flag is cleared before navigating, so only the first page
                // closed with it set opens "/home/main" with govTabIndex "0". The current page is
                // still finished afterwards.
                if (MpaasWebAcitvity.Companion.getDestory()) {
                    MpaasWebAcitvity.Companion.setDestory(false);
                    ARouter.getInstance().build("/home/main").withString("govTabIndex", "0").navigation();
                }
                activity.finish();
            }
            return true;
        } else if (TextUtils.equals(action, JS_CLOSE_PRE_PAGE)) {
            // Works on the activity the manager reports as second, not on the caller's host. Only
            // a web activity there is finished; any other type, or null, is left alone.
            Activity secondActivity = MoGovActivityManager.Companion.getINSTANCE().getSecondActivity();
            if (secondActivity instanceof MpaasWebAcitvity) {
                ((MpaasWebAcitvity) secondActivity).finish();
            }
            return true;
        } else if (TextUtils.equals(action, JS_SET_SHADOW_VISIBLE)) {
            // Same defaulting as setTitleVisible: a null param does nothing, and a missing
            // "isVisible" means visible.
            if (event.getParam() != null) {
                Boolean isVisible = event.getParam().getBoolean("isVisible");
                if (isVisible == null) {
                    isVisible = true;
                }
                if (activity != null) {
                    activity.setShadowVisible(isVisible);
                    return true;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else if (TextUtils.equals(action, JS_NEED_SHOW_TITLE_BAR)) {
            Activity currentActivity = event.getActivity();
            TitleBarAbout titleBarAbout = new TitleBarAbout();
            // tab is true when the host is not a web activity. exist stays false unless a web host
            // has a title view, and then it is the inverse of isNavigationBarHide. A web page with
            // its navigation bar hidden reports tab=false and exist=false.
            titleBarAbout.setTab(!((currentActivity instanceof MpaasWebAcitvity)));
            if (currentActivity instanceof MpaasWebAcitvity) {
                if (((MpaasWebAcitvity) currentActivity).getMH5TitleView() != null) {
                    titleBarAbout.setExist(!(((MpaasWebAcitvity) currentActivity).getMH5TitleView().isNavigationBarHide()));
                }
            }
            // nh takes the status bar height as a string, and sh takes the fixed value 52, also as
            // a string.
            titleBarAbout.setNh(String.valueOf(MogovDeviceInfoKt.getStatusBarHeight()));
            titleBarAbout.setSh(String.valueOf(52));
            // The same object goes out twice: once as a pushed message under this action's name,
            // then as the callback reply with success true.
            H5PluginManagerKt.sendMessageToH5(JS_NEED_SHOW_TITLE_BAR, titleBarAbout, null);
            H5PluginManagerKt.callbackToH5(context, new H5Response<TitleBarAbout>(true, "title info", titleBarAbout));
            return true;
        }
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Keep this list in step with registerTitleInterceptPlugin, because an action missing here
        // is not delivered to abstractHandleEvent.
        super.onPrepare(filter);
        filter.addAction(JS_SET_TITLE);
        filter.addAction(JS_SET_TITLE_COLOR);
        filter.addAction(JS_SHOW_OPTION_MENU);
        filter.addAction(JS_HIDE_OPTION_MENU);
        filter.addAction(JS_SET_OPTION_MENU);
        filter.addAction(JS_SET_TITLE_VISIBLE);
        filter.addAction(JS_CLOSE_PAGE);
        filter.addAction(JS_REQUEST_H5_TOOLBAR_BACK);
        filter.addAction(JS_CLOSE_PRE_PAGE);
        filter.addAction(JS_SET_SHADOW_VISIBLE);
        filter.addAction(JS_NEED_SHOW_TITLE_BAR);
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        // Never intercepts: all work happens in abstractHandleEvent.
        return false;
    }

    public static void registerTitleInterceptPlugin() {
        // Registers under the class name with page scope; the action array must match the set
        // added in onPrepare.
        MPNebula.registerH5Plugin(H5TitleInterceptPlugin.class.getName(),
                "",
                "page",
                new String[]{
                        JS_SET_TITLE,
                        JS_SET_TITLE_COLOR,
                        JS_SHOW_OPTION_MENU,
                        JS_HIDE_OPTION_MENU,
                        JS_SET_OPTION_MENU,
                        JS_CLOSE_PRE_PAGE,
                        JS_SET_TITLE_VISIBLE,
                        JS_CLOSE_PAGE,
                        JS_REQUEST_H5_TOOLBAR_BACK,
                        JS_SET_SHADOW_VISIBLE,
                        JS_NEED_SHOW_TITLE_BAR}
        );
    }
}
