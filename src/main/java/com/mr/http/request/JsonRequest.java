/*
 * Sends a POST whose form-encoded body merges the session's common parameters with the caller's
 * map, and parses the reply as JSON. Headers carry the session cookie and the common parameters.
 * Parsing stores a JSESSIONID cookie and the reply's result, error_msg and serviceTime fields in
 * AppSession.state, then returns a success with cache headers derived from the response. Encoding
 * and JSON failures become MR_ParseError results.
 */
package com.mr.http.request;

import com.mr.http.MR_Request;
import com.mr.http.error.MR_AuthFailureError;
import com.mr.http.error.MR_ParseError;
import com.mr.http.NetworkResponse;
import com.mr.http.Response;
import com.mr.http.toolbox.JsonUtils2;
import com.mr.http.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import session.AppSession;
import stats.ResponseStats;
import tracking.ResponseTracker;

public class JsonRequest extends MR_Request<JSONObject>{

	private Response.Listener<JSONObject> mListener;
	/**
	 * Static, so every instance fills and returns the same map, and keys put by one request stay
	 * for the next.
	 */
	private static Map<String, String> mHeader = new HashMap<String, String>();

	private Map<String, String> mMap;
	public static String cookieFromResponse;

	public JsonRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		// 1 = POST
		super(1, url, errorListener);
		mListener = listener;
		mMap = map;

	}

	@Override
	public Map<String, String> getHeaders() throws MR_AuthFailureError {

		mHeader.put("Cookie", AppSession.state.getCookie());
		for(Map.Entry<String, String> entry : AppSession.commonParams.entrySet())
		{
			mHeader.put(entry.getKey(), entry.getValue());
		}

		return mHeader;
	};

	@Override
	protected Map<String, String> getParams() throws MR_AuthFailureError {
		// Insertion order is kept, and the caller's entries are put last, so they replace common
		// parameters with the same key. If mMap is null, putAll throws, the catch prints it, and
		// only the common parameters are sent.
		final Map<String, String> mapparams = new LinkedHashMap<String, String>();
		try {
			mapparams.putAll(AppSession.commonParams);
			mapparams.putAll(mMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The params are serialized only to log them when the JSON text contains "null", for
		// example when a value is null.
		if (JsonUtils2.toJson(mapparams).contains("null"))
			Logger2.log(JsonUtils2.toJson(mapparams));
		return mapparams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String cookie = response.headers.get("Set-Cookie");
			// Only a Set-Cookie value containing JSESSIONID replaces the stored session cookie;
			// any other value leaves it unchanged.
			if (cookie != null && cookie.contains("JSESSIONID")) {
				AppSession.state.setCookie(cookie);
			}


			String jsonString = new String(response.data, HttpHeaderParser
					.parseCharset(response.headers));
			JSONObject jsonObject = new JSONObject(jsonString);
			
			ResponseTracker.track(ResponseStats.of(this, response));

			
			// optString gives "" for a missing key, so each successful parse overwrites all three
			// fields.
			AppSession.state.setResult(jsonObject.optString("result"));
			AppSession.state.setErrorMsg(jsonObject.optString("error_msg"));
			AppSession.state.setServiceTime(jsonObject.optString("serviceTime"));

			return Response.success(jsonObject, HttpHeaderParser
					.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new MR_ParseError(e));
		} catch (JSONException je) {
			return Response.error(new MR_ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response, String tag) {
		mListener.onResponse(response, tag);
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

}
