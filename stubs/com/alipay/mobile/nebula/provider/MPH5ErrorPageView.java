// Stand-in for the mPaaS Nebula H5 container: MPH5ErrorPageView, the app's page-load error view.
// No member of it is called by the app's code; pages report load errors to H5Page.H5ErrorHandler.
package com.alipay.mobile.nebula.provider;

public interface MPH5ErrorPageView {
}
