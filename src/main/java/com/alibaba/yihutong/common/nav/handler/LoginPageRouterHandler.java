/*
 * This handler routes login links: `/web/page` URIs with the `safp` or `govmo` scheme on either
 * gov.mo host, further filtered by the param `route=/login`. It matches the same path, schemes and
 * hosts as NebulaPageRouterHandler but has lower priority and the extra param filter. execute
 * marks the bundle as a native login route, fills in the login type, and then hands over to the
 * shared web routing in RouterUtils.
 */
package com.alibaba.yihutong.common.nav.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.nav.IRouterHandler;
import com.alibaba.yihutong.common.nav.RouterUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LoginPageRouterHandler implements IRouterHandler {

    private static final String TAG = "NebulaPageRouterHandler";
    @Override
    public int getRouterPriority() {
        // Priority 0 sits below NebulaPageRouterHandler's 1 for identical filters. The caller
        // decides how priorities are compared.
        return 0;
    }

    @Override
    public String filterRouterPath() {
        return "/web/page";
    }

    @Override
    public List<String> filterRouterScheme() {
        List<String> schemeList = new ArrayList<>();
        schemeList.add("safp");
        schemeList.add("govmo");
        return schemeList;
    }

    @Override
    public List<String> filterRouterHost() {
        return new ArrayList<>(Arrays.asList("m.publicservice.gov.mo", "m.mo.gov.mo"));
    }

    @Override
    public void execute(Context context, Uri uri, Bundle obj) {
        ServiceProvider.getLoggerService().debug(TAG, "LoginPageRouterHandler execute");
        // The flag is written into the caller's bundle before routing so that innerRouteMain
        // receives it. obj must not be null.
        obj.putBoolean("loginNativePath", true);
        String loginType = obj.getString("loginType");
        // isEmpty treats both null and "" as missing, so the bundle value wins when present. If
        // the URI also lacks loginType, the bundle gets null.
        if(TextUtils.isEmpty(loginType)){
            loginType = uri.getQueryParameter("loginType");
            obj.putString("loginType", loginType);
        }
        try {
            RouterUtils.innerRouteMain(context, uri, obj);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HashMap<String, String> filterRouterParam() {
        // The map is sized for two entries but holds only the single `route` → `/login` filter.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("route", "/login");
        return map;
    }
}
