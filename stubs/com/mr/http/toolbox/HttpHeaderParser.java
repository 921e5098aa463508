// Stand-in for the Volley-style HTTP library the app carries (com.mr.http): reads the charset and the cache header of
// a response.
package com.mr.http.toolbox;

import com.mr.http.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {
    /** The charset of the Content-Type header, else ISO-8859-1 (HTTP's default). */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) return pair[1];
            }
        }
        return "ISO-8859-1";
    }

    public static String parseCacheHeaders(NetworkResponse response) {
        return response.headers.get("Cache-Control");
    }
}
