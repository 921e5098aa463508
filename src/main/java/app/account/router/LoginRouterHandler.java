/*
 * Handles login deep links. It matches the same schemes, hosts and path as NebulaPageRouterHandler
 * but also requires route=/login. It marks the bundle as a native login path, fills in loginType,
 * and hands off to the shared main-route navigation.
 */
package app.account.router;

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

public class LoginRouterHandler implements IRouterHandler {
    @Override
    public void execute(Context context, Uri uri, Bundle bundle) {
        ServiceProvider.getLoggerService().debug("NebulaPageRouterHandler", "LoginPageRouterHandler execute");
        // The bundle is written to directly, so callers must pass a non-null one.
        bundle.putBoolean("loginNativePath", true);

        // Fall back to the loginType query parameter when the bundle carries none
        if (TextUtils.isEmpty(bundle.getString("loginType"))){
            // For example, if the bundle has no loginType and the URI query has
            // loginType=personal, the bundle ends up with personal. If the query lacks the
            // parameter too, null is stored.
            bundle.putString("loginType", uri.getQueryParameter("loginType"));
        }
        try {
            RouterUtils.innerRouteMain(context, uri, bundle);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HashMap<String, String> filterRouterParam() {
        HashMap<String, String> routeParam  = new HashMap<>(2);
        routeParam.put("route", "/login");
        return routeParam;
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
    public String filterRouterPath() {
        return "/web/page";
    }

    @Override
    public int getRouterPriority() {
        return 0;
    }
}
