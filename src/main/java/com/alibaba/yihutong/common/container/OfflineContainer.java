/*
 * Offline H5 source: page names are placed into the offline route templates together with a fixed
 * second argument, and the home tab config file is chosen by the current theme.
 */
package com.alibaba.yihutong.common.container;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import com.alibaba.yihutong.common.nav.GovRouterConstant;

import java.util.Locale;

public class OfflineContainer extends HtmlContainer {

    @Override
    public String getPagePath(String pageName) {
        return String.format(Locale.getDefault(), GovRouterConstant.OFFLINE_WEB_ROUTE_PATH, pageName, "11111111");
    }

    @Override
    public String getPagePathWithLogin(String pageName, boolean isChildAccount) {
        // Child accounts get the login template with "true" filled in; all other accounts get
        // exactly the route getPagePath returns.
        if (isChildAccount){
            return String.format(Locale.getDefault(), GovRouterConstant.OFFLINE_WEB_ROUTE_LOGIN_PATH, pageName, "true", "11111111");
        }else {
            return String.format(Locale.getDefault(), GovRouterConstant.OFFLINE_WEB_ROUTE_PATH, pageName, "11111111");
        }
    }

    @Override
    public void navigate(Context context, Bundle bundle, NavCallback callback) {

    }

    @Override
    public void navigateNative(Context context, Bundle bundle, NavCallback callback) {

    }

    @Override
    public String getHomeTabConfig() {
        // Theme "easy" selects the mini tab layout; any other theme, including null, selects the
        // standard offline file.
        String currentTheme = SettingSPManager.getTheme();
        if (TextUtils.equals(currentTheme, "easy")) {
            return "config/mini_home_tab_offline.json";
        }
        return "config/home_tab_offline.json";
    }
}
