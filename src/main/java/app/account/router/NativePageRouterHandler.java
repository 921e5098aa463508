/*
 * Routes native-page deep links to an in-app destination through ARouter. The URI is parsed into a
 * router item. A non-empty route parameter wins; otherwise the parsed path is used. Either way the
 * extras come from the bundle parsed out of the URI, so the bundle passed to execute is never
 * read.
 */
package app.account.router;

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
import java.util.HashMap;
import java.util.List;

public class NativePageRouterHandler implements IRouterHandler {
    @Override
    public void execute(Context context, Uri uri, Bundle bundle) {
        ServiceProvider.getLoggerService().debug("NativePageRouterHandler", "NativePageRouterHandler handle");
        RouterItem routerItem = RouterParser.parseRoutePath(uri);
        // An explicit "route" parameter takes precedence over the parsed path
        if (routerItem.getParams() != null) {
            String targetRoutePath = (String) routerItem.getParams().get("route");
            if (!TextUtils.isEmpty(targetRoutePath)) {
                ARouter.getInstance().build(targetRoutePath)
                        .with(RouterParser.getParsedGovBundle(uri))
                        .navigation();
                return;
            }
        }
        String targetRoutePath = routerItem.getPath();
        ARouter.getInstance().build(targetRoutePath)
                .with(RouterParser.getParsedGovBundle(uri))
                .navigation();
    }

    @Override
    public List<String> filterRouterScheme() {
        List<String> schemeList = new ArrayList<>();
        schemeList.add("govmo");
        return schemeList;
    }

    @Override
    public List<String> filterRouterHost() {
        return new ArrayList<>(Arrays.asList("m.publicservice.gov.mo", "m.mo.gov.mo"));
    }

    @Override
    public HashMap filterRouterParam() {
        // Sets no parameter filter of its own; the interface default decides.
        return IRouterHandler.super.filterRouterParam();
    }

    @Override
    public String filterRouterPath() {
        return "/native/page";
    }

    @Override
    public int getRouterPriority() {
        // Priority 2 is the highest of the three handlers in this package.
        return 2;
    }
}
