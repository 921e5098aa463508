// Stand-in for the Volley-style HTTP library the app carries (com.mr.http): a request's method, URL, headers, form
// parameters and the parse/deliver steps that network.RequestManager runs. It does not cache.
package com.mr.http;

import com.mr.http.error.MR_AuthFailureError;
import com.mr.http.error.MR_VolleyError;

import java.util.Collections;
import java.util.Map;

public abstract class MR_Request<T> {
    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private boolean shouldCache;

    /** method: 0 GET, 1 POST. */
    public MR_Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public Map<String, String> getHeaders() throws MR_AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws MR_AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The form body: the parameters URL-encoded. */
    public byte[] getBody() throws MR_AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) return null;
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(java.net.URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                        .append(java.net.URLEncoder.encode(String.valueOf(entry.getValue()), getParamsEncoding()));
            }
            return body.toString().getBytes(getParamsEncoding());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response, String tag);

    /** Parses an answer (for the request queue, network.RequestManager). */
    public final Response<T> parse(NetworkResponse response) {
        return parseNetworkResponse(response);
    }

    /** Hands a parsed answer to the request's listener (for the request queue). */
    public final void deliver(T response, String tag) {
        deliverResponse(response, tag);
    }

    public void deliverError(MR_VolleyError error, String tag) {
        if (errorListener != null) errorListener.onErrorResponse(error, tag);
    }
}
