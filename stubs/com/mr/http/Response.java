// Stand-in for the Volley-style HTTP library the app carries (com.mr.http): a parsed result or an error, and the
// listeners that get them with the request's tag.
package com.mr.http;

import com.mr.http.error.MR_VolleyError;

public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response, String tag);
    }

    public interface ErrorListener {
        void onErrorResponse(MR_VolleyError error, String tag);
    }

    public final T result;
    /** The response's Cache-Control header (the stand-in keeps no cache). */
    public final String cacheControl;
    public final MR_VolleyError error;

    private Response(T result, String cacheControl, MR_VolleyError error) {
        this.result = result;
        this.cacheControl = cacheControl;
        this.error = error;
    }

    public static <T> Response<T> success(T result, String cacheControl) {
        return new Response<>(result, cacheControl, null);
    }

    public static <T> Response<T> error(MR_VolleyError error) {
        return new Response<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
