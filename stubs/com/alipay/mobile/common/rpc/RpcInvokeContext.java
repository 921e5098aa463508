// Stand-in for the mPaaS per-proxy RPC context: request headers to send, response headers of the last call, gateway URL.
package com.alipay.mobile.common.rpc;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RpcInvokeContext {
    private Map<String, String> requestHeaders = new HashMap<>();
    private Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private String gwUrl;
    // Kept as set; the stand-in client neither signs nor encrypts and always speaks one JSON form.
    private boolean rpcV2;
    private boolean needSignature = true;
    private boolean enableEncrypt;
    private String appId;
    private String workspaceId;

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /** Keeps a modifiable copy, so interceptors can add headers to it. */
    public void setRequestHeaders(Map<String, String> headers) {
        requestHeaders = headers == null ? new HashMap<>() : new HashMap<>(headers);
    }

    public void addRequestHeader(String key, String value) {
        requestHeaders.put(key, value);
    }

    /** Headers of the last response, looked up case-insensitively. */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        map.putAll(headers);
        responseHeaders = map;
    }

    public String getGwUrl() {
        return gwUrl;
    }

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }

    public void setRpcV2(boolean rpcV2) {
        this.rpcV2 = rpcV2;
    }

    public void setNeedSignature(boolean needSignature) {
        this.needSignature = needSignature;
    }

    public void setEnableEncrypt(boolean enableEncrypt) {
        this.enableEncrypt = enableEncrypt;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

}
