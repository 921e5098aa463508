/*
 * Pairs a request with its response in public fields, read directly as model.request and
 * model.response.
 */
package com.ixmeto.sdk.config;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public class BaseModel<Request, Response> {

	public Request request;
	public Response response;
}
