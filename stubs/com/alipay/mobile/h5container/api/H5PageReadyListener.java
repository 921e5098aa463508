// Stand-in for the mPaaS Nebula H5 container: H5PageReadyListener, receives a page made by H5Service.createPageAsync.
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {
    void getH5Page(H5Page page);
}
