package com.mr.http.error;

import com.mr.http.NetworkResponse;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("serial")
public class MR_ServerError extends MR_VolleyError {
    /**
     * Keeps the error response available to error listeners.
     */
    public MR_ServerError(NetworkResponse response) {
		super(response);
    }

	public MR_ServerError() {
	}
}
