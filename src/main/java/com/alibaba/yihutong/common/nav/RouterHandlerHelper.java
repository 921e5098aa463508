/*
 * Static helpers keyed on an IRouterHandler; each of the three, as written, returns null whatever
 * handler is passed.
 */
package com.alibaba.yihutong.common.nav;

import java.util.HashMap;
import java.util.List;

public final class RouterHandlerHelper {

    public static List<String> listRouterSchemes(IRouterHandler handler) {
        return null;
    }

    public static HashMap<String, String> mapRouterParams(IRouterHandler handler) {
        return null;
    }

    public static String getRouterPath(IRouterHandler handler) {
        return null;
    }

}
