// Stand-in for the mPaaS Nebula H5 container: H5AppProvider, the offline package (H5 app) store.
// The container registers its own (appcenter.H5AppStore); an app that sets one with H5Utils.setProvider gets it back.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;

public interface H5AppProvider {
    AppInfo getAppInfo(String appId);

    void downloadApp(String appId, String version, H5DownloadCallback callback);

    boolean isAvailable(String appId, String version);

    boolean isInstalled(String appId, String version);
}
