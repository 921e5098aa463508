// Stand-in for the mPaaS download service: hands each request to the transport DownloadManager.
package com.alipay.mobile.framework.service.common.impl;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.DownloadService;

import java.util.concurrent.Future;

public class DownloadServiceImpl implements DownloadService {
    @Override
    public Future<Response> addDownload(DownloadRequest request) {
        return new DownloadManager(LauncherApplicationAgent.getInstance().getApplicationContext()).addDownload(request);
    }
}
