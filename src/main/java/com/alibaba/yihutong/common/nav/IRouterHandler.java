/*
 * Each handler states which links it accepts through scheme, host, path and optional query
 * filters. It does its work in execute, given the calling context, the parsed link and any extras
 * in the bundle. Only getRouterPriority and filterRouterParam have documented defaults or null
 * rules.
 */
package com.alibaba.yihutong.common.nav;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

/**
 * A handler for scheme links that RouterService keeps; YihutongRouterInterceptor gives a link to the first
 * handler whose filters match it.
 */
public interface IRouterHandler {

    void execute(Context context, Uri uri, Bundle bundle);

    List<String> filterRouterScheme();

    /**
     * null accepts any host.
     */
    List<String> filterRouterHost();

    /**
     * null accepts any path.
     */
    String filterRouterPath();

    /**
     * Handlers are kept in ascending order of priority.
     */
    int getRouterPriority();

    /**
     * null matches without looking at the query; otherwise one parameter starting with its value is enough.
     */
    default HashMap<String, String> filterRouterParam() {
        return null;
    }
}
