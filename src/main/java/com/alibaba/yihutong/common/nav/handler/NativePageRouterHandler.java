/*
 * This handler opens native screens through ARouter for `govmo` URIs with path `/native/page` on
 * either gov.mo host. execute parses the URI into a RouterItem and picks the target: a non-empty
 * `route` param if one is present, otherwise the parsed path. In both cases the extras come from a
 * bundle rebuilt from the URI by RouterParser.getParsedGovBundle. The bundle passed into execute
 * is never used.
 */
package com.alibaba.yihutong.common.nav.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.nav.IRouterHandler;
import com.alibaba.yihutong.common.nav.RouterItem;
import com.alibaba.yihutong.common.nav.RouterParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativePageRouterHandler implements IRouterHandler {

    private static final String TAG = "NativePageRouterHandler";

    @Override
    public int getRouterPriority() {
        // Priority 2 is the highest of the three handlers in this package, whose priorities are 0,
        // 1 and 2.
        return 2;
    }

    @Override
    public String filterRouterPath() {
        return "/native/page";
    }

    @Override
    public List<String> filterRouterScheme() {
        List<String> schemeList = new ArrayList<>();
        schemeList.add("govmo");
        return schemeList;
    }

    @Override
    public void execute(Context context, Uri uri, Bundle obj) {
        ServiceProvider.getLoggerService().debug(TAG, "NativePageRouterHandler handle");
        RouterItem routerItem = RouterParser.parseRoutePath(uri);
        // A params map that is null, or a route that is missing or empty, falls through to the
        // path-based navigation below.
        if (routerItem.getParams() != null) {
            String route = (String) routerItem.getParams().get("route");
            if (!TextUtils.isEmpty(route)) {
                // The return keeps the path-based navigation from also running after a route
                // match.
                ARouter.getInstance().build(route).with(RouterParser.getParsedGovBundle(uri)).navigation();
                return;
            }
        }
        String path = routerItem.getPath();
        // This is the fallback: navigate to the path parsed from the URI with the same rebuilt
        // extras.
        ARouter.getInstance().build(path).with(RouterParser.getParsedGovBundle(uri)).navigation();
    }

    @Override
    public List<String> filterRouterHost() {
        return new ArrayList<>(Arrays.asList("m.publicservice.gov.mo", "m.mo.gov.mo"));
    }


}
