/*
 * Handles web-page deep links on the shared schemes and hosts by logging and then passing the URI
 * and the caller's bundle unchanged to the main-route navigation. Unlike the login handler, it
 * adds no route parameter filter and uses the interface default.
 */
package app.account.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.nav.IRouterHandler;
import com.alibaba.yihutong.common.nav.RouterUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NebulaPageRouterHandler implements IRouterHandler {
    @Override
    public void execute(Context context, Uri uri, Bundle bundle) {
        ServiceProvider.getLoggerService().debug("NebulaPageRouterHandler", "NebulaPageRouterHandler execute");
        try {
            RouterUtils.innerRouteMain(context, uri, bundle);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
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
    public HashMap filterRouterParam() {
        return IRouterHandler.super.filterRouterParam();
    }

    @Override
    public String filterRouterPath() {
        return "/web/page";
    }

    @Override
    public int getRouterPriority() {
        // Ranks between the login handler's 0 and the native handler's 2.
        return 1;
    }
}
