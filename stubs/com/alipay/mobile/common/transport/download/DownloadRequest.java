// Stand-in for the mPaaS download request: URL, target file path and callback.
package com.alipay.mobile.common.transport.download;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.TransportCallback;

public class DownloadRequest extends Request {
    private final String url;
    private String path;
    private TransportCallback transportCallback;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TransportCallback getTransportCallback() {
        return transportCallback;
    }

    public void setTransportCallback(TransportCallback transportCallback) {
        this.transportCallback = transportCallback;
    }
}
