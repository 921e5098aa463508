/*
 * This handler routes `/web/page` URIs with the `safp` or `govmo` scheme on either gov.mo host to
 * the web container. It passes the URI and bundle unchanged to RouterUtils.innerRouteMain and adds
 * no bundle flags.
 */
package com.alibaba.yihutong.common.nav.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.nav.IRouterHandler;
import com.alibaba.yihutong.common.nav.RouterUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NebulaPageRouterHandler implements IRouterHandler {

    private static final String TAG = "NebulaPageRouterHandler";
    @Override
    public int getRouterPriority() {
        // Priority 1 sits above LoginPageRouterHandler's 0, which shares this path, these schemes
        // and these hosts.
        return 1;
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
        ServiceProvider.getLoggerService().debug(TAG, "NebulaPageRouterHandler execute");
        try {
            RouterUtils.innerRouteMain(context, uri, obj);
        } catch (MalformedURLException e) {
            // A MalformedURLException is only printed, so a bad URL opens nothing and is not
            // reported to the caller.
            e.printStackTrace();
        }

    }

}
