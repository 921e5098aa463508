// Stand-in for the mPaaS Nebula H5 container: H5NavMenuView, the page's navigation menu (no member is used).
package com.alipay.mobile.nebula.view;

public interface H5NavMenuView {
}
