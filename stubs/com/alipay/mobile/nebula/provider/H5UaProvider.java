// Stand-in for the mPaaS Nebula H5 container: H5UaProvider, the user agent of H5 pages (set with MPNebula.setUa).
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {
    /** The user agent to use, given the container's default one. */
    String getUa(String defaultUaStr);
}
