package com.mr.http.error;

import com.mr.http.NetworkResponse;

/**
 * Indicates that the server's response could not be parsed.
 */
@SuppressWarnings("serial")
public class MR_ParseError extends MR_VolleyError {
    /**
     * Keeps the response whose body could not be parsed.
     */
    public MR_ParseError(NetworkResponse response) {
        super(response);
    }

    public MR_ParseError() {
    }

    /**
     * JsonRequest wraps encoding and JSON failures through this constructor.
     */
    public MR_ParseError(Throwable cause) {
        super(cause);
    }
}
