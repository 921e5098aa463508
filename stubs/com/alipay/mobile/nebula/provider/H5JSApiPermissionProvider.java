// Stand-in for the mPaaS Nebula H5 container: H5JSApiPermissionProvider, may a page call a JS-API.
// The page asks hasThisPermission(action, page URL) before it hands a call to a plugin.
package com.alipay.mobile.nebula.provider;

public interface H5JSApiPermissionProvider {
    boolean hasThisPermission(String action, String url);

    boolean hasDomainPermission(String action, String url);
}
