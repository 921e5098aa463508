// Stand-in for the mPaaS Nebula H5 container: AppInfo, one offline package (H5 app).
package com.alipay.mobile.nebula.appcenter.model;

public class AppInfo {
    public String name;
    public String version;
}
