/*
 * Filled with String.format in placeholder order. For example, OFFLINE_WEB_ROUTE_PATH with "index"
 * and "2001" gives "/web/page?route=/www/index.html&appId=2001".
 */
package com.alibaba.yihutong.common.nav;

/**
 * Route templates of the H5 containers: the online page route takes the page name; the offline
 * (packaged) page routes take the page name, the login flag where given, and the offline app id.
 */
public final class GovRouterConstant {

    public static final String WEB_ROUTE_PATH = "/web/page?route=/%s";

    public static final String OFFLINE_WEB_ROUTE_PATH = "/web/page?route=/www/%s.html&appId=%s";

    public static final String OFFLINE_WEB_ROUTE_LOGIN_PATH = "/web/page?route=/www/%s.html&isChildAccount=%s&appId=%s";

    private GovRouterConstant() {
    }
}
