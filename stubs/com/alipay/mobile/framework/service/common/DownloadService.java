// Stand-in for the mPaaS download service.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.download.DownloadRequest;

import java.util.concurrent.Future;

public interface DownloadService {
    Future<Response> addDownload(DownloadRequest request);
}
