package com.alibaba.yihutong.common.nav;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.yihutong.common.h5plugin.openUrl.UrlOptions;
import com.alibaba.yihutong.common.utils.ExtensionKt;
import com.alibaba.yihutong.common.utils.LogHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 路由服务
 */
@Route(path = "/common/router", name = "路由服务")
public class RouterServiceImpl implements RouterService {

    private static final String TAG = "RouterServiceImpl";
    private List<IRouterHandler> routerHandlers;
    private Gson mGson;

    @Override
    public void init(Context context) {
        // init must run before registerRouter, unRegisterRouter or getRouterHandlers, since the
        // list is null until here; calling init again drops every registered handler.
        routerHandlers = new ArrayList<>();
        mGson = new Gson();
    }

    @Override
    public void registerRouter(IRouterHandler router) {
        routerHandlers.add(router);
        // Keeps handlers in ascending priority order after each add, so the lowest
        // getRouterPriority comes first. Subtraction can overflow when priorities are far apart in
        // sign.
        Collections.sort(routerHandlers, (o1, o2) -> o1.getRouterPriority() - o2.getRouterPriority());
    }

    @Override
    public void routePage(final String url) {
        if (url == null || url.isEmpty()) {
            LogHelper.log("route page path is empty ,return!");
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri != null && uri.getScheme() != null) {
            ARouter.getInstance().build(uri)
                    .withSerializable("options", getDefaultUrlOption())
                    .navigation();
        } else {
            ARouter.getInstance().build(url)
                    .withSerializable("options", getDefaultUrlOption())
                    .navigation();
        }
    }

    /**
     * Unlike the single-argument overload, this one does not check for null or empty url, and
     * passes options through as given, null included.
     */
    @Override
    public void routePage(final String url, final UrlOptions options) {

        Uri uri = Uri.parse(url);
        if (uri != null && uri.getScheme() != null) {
            ARouter.getInstance().build(uri)
                    .withSerializable("options", options)
                    .navigation();
        } else {
            ARouter.getInstance().build(url)
                    .withSerializable("options", options)
                    .navigation();
        }
    }

    public UrlOptions getDefaultUrlOption() {
        UrlOptions options = new UrlOptions();
        // 单页面这个参数默认值都是false
        options.setHideNavigationBar(false);
        return options;
    }

    /**
     * hideNavigationBar is read from params only when the map is non-empty; otherwise it stays
     * false. The whole map, null included, is also sent as JSON under "queries".
     */
    @Override
    public void routePage(final String url, Map<String, String> params) {

        Uri uri = Uri.parse(url);
        boolean hide = false;
        if (params != null && !params.isEmpty()) {
            hide = ExtensionKt.convertBoolean(params.get("hideNavigationBar"), false);
        }
        UrlOptions options = new UrlOptions("", hide);

        if (uri != null && uri.getScheme() != null) {
            ARouter.getInstance().build(uri).withString("queries", mGson.toJson(params))
                    .withSerializable("options", options)
                    .navigation();
        } else {
            ARouter.getInstance().build(url)
                    .withString("queries", mGson.toJson(params))
                    .withSerializable("options", options)
                    .navigation();
        }
    }

    @Override
    public void routePage(String url, String title) {
        Uri uri = Uri.parse(url);
        UrlOptions options = new UrlOptions(title, false);
        if (uri != null && uri.getScheme() != null) {
            ARouter.getInstance().build(uri)
                    .withSerializable("options", options)
                    .navigation();
        } else {
            ARouter.getInstance().build(url)
                    .withSerializable("options", options)
                    .navigation();
        }
    }

    @Override
    public void routePage(String url, Bundle bundle, Activity context, int requestCode, NavCallback callback) {
        // The caller's bundle is attached under the key "bundle", and navigation reports through
        // the given callback with the given request code.
        Uri uri = Uri.parse(url);
        Postcard postcard;
        if (uri != null && uri.getScheme() != null) {
            postcard = ARouter.getInstance().build(uri);
        } else {
            postcard = ARouter.getInstance().build(url);
        }
        postcard.withBundle("bundle", bundle);
        postcard.navigation(context, requestCode, callback);
    }

    @Override
    public List<IRouterHandler> getRouterHandlers() {
        // Returns the live list rather than a copy, so changes made by callers bypass the sort
        // done on register.
        return routerHandlers;
    }

    @Override
    public void unRegisterRouter(IRouterHandler handler) {
        routerHandlers.remove(handler);
        // Re-sorting after a removal does not change the order of what is left; it only repeats
        // the ascending-priority rule.
        Collections.sort(routerHandlers, (o1, o2) -> o1.getRouterPriority() - o2.getRouterPriority());
    }
}
