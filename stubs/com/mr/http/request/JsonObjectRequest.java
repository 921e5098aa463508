// Stand-in for the Volley-style HTTP library the app carries (com.mr.http): a form POST whose answer is a JSON object,
// as the app's JsonRequest makes it.
package com.mr.http.request;

import com.mr.http.Response;

import org.json.JSONObject;

import java.util.Map;

public class JsonObjectRequest extends JsonRequest {
    public JsonObjectRequest(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> params) {
        super(url, listener, errorListener, params);
    }
}
