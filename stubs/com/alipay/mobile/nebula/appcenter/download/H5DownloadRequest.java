// Stand-in for the mPaaS Nebula H5 container: H5DownloadRequest, one offline package download.
package com.alipay.mobile.nebula.appcenter.download;

public class H5DownloadRequest {
}
