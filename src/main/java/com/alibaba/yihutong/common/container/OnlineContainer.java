/*
 * Online H5 source: each page name is placed into the online route template, and the home tab
 * config file is picked by the current theme.
 */
package com.alibaba.yihutong.common.container;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import com.alibaba.yihutong.common.nav.GovRouterConstant;

import java.util.Locale;

public class OnlineContainer extends HtmlContainer {

    @Override
    public String getPagePath(String pageName) {
        return String.format(Locale.getDefault(), GovRouterConstant.WEB_ROUTE_PATH, pageName);
    }

    @Override
    public String getPagePathWithLogin(String pageName, boolean isChildAccount) {
        // isChildAccount is not used, so this returns the same route as getPagePath for every
        // account.
        return String.format(Locale.getDefault(), GovRouterConstant.WEB_ROUTE_PATH, pageName);
    }

    @Override
    public void navigate(Context context, Bundle bundle, NavCallback callback) {

    }

    @Override
    public void navigateNative(Context context, Bundle bundle, NavCallback callback) {

    }

    @Override
    public String getHomeTabConfig() {
        // Theme "easy" maps to the mini online layout; every other value, null included, maps to
        // the standard one.
        String currentTheme = SettingSPManager.getTheme();
        if (TextUtils.equals(currentTheme, "easy")) {
            return "config/mini_home_tab_online.json";
        }
        return "config/home_tab_online.json";
    }
}
