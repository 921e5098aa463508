// Stand-in for the mPaaS Nebula H5 container: H5ResProvider, serves page resources instead of the network.
package com.alipay.mobile.nebula.provider;

import java.io.InputStream;

public interface H5ResProvider {
    /** True when getResource should serve this URL. */
    boolean contains(String url);

    InputStream getResource(String url);
}
