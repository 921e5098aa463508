// Stand-in for the mPaaS Nebula H5 container: H5WebContentView, a custom page content view (no member is used).
package com.alipay.mobile.nebula.view;

public interface H5WebContentView {
}
