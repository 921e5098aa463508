// Stand-in for the mPaaS Nebula H5 container: H5DownloadCallback, the end of an offline package download.
package com.alipay.mobile.nebula.appcenter.download;

public class H5DownloadCallback {
    public void onCancel(H5DownloadRequest request) {
    }

    public void onFailed(H5DownloadRequest request, int errorCode, String errorMsg) {
    }

    public void onFinish(H5DownloadRequest request, String savePath) {
    }
}
