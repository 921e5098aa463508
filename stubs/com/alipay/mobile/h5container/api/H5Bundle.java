// Stand-in for the mPaaS Nebula H5 container: H5Bundle, the start parameters of a page ("url", ...).
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {
    private final Bundle params;

    public H5Bundle(Bundle params) {
        this.params = params != null ? params : new Bundle();
    }

    public Bundle getParams() {
        return params;
    }
}
