package com.mr.http.error;

import com.mr.http.NetworkResponse;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
@SuppressWarnings("serial")
public class MR_NetworkError extends MR_VolleyError {
    /**
     * Leaves networkResponse null; no response or cause is attached.
     */
    public MR_NetworkError() {
    }

    /**
     * Wraps a transport failure; networkResponse stays null.
     */
    public MR_NetworkError(Throwable cause) {
        super(cause);
    }

    public MR_NetworkError(NetworkResponse response) {
        super(response);
    }
}
