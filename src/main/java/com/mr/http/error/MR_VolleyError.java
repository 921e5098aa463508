/*
 * Base checked exception for the HTTP layer. The NetworkResponse constructor records the response;
 * every other constructor hands an optional message and cause to Exception and leaves the response
 * null.
 */
package com.mr.http.error;

import com.mr.http.NetworkResponse;

@SuppressWarnings("serial")
public class MR_VolleyError extends Exception {
	/**
	 * Null unless the instance was built with the NetworkResponse constructor.
	 */
	public final NetworkResponse networkResponse;

    public MR_VolleyError() {
    	this.networkResponse = null;
    }

	public MR_VolleyError(NetworkResponse response) {
		this.networkResponse = response;
	}

	public MR_VolleyError(String exceptionMessage) {
		super(exceptionMessage);
		this.networkResponse = null;
	}

	public MR_VolleyError(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
		this.networkResponse = null;
	}

    public MR_VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;		
    }
}
