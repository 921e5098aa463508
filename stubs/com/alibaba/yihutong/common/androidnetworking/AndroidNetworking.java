// Stand-in for the Fast Android Networking library that the app carries relocated under this
// package (not served by Maven Central): only the members the project calls.
package com.alibaba.yihutong.common.androidnetworking;

import android.content.Context;

import com.alibaba.yihutong.common.androidnetworking.common.ANRequest;
import com.alibaba.yihutong.common.androidnetworking.internal.InternalNetworking;

public class AndroidNetworking {

    private static Context context;

    public static void initialize(Context context) {
        AndroidNetworking.context = context.getApplicationContext();
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels the requests in flight with this tag; their listeners get a requestCancelledError. */
    public static void cancel(Object tag) {
        InternalNetworking.cancel(tag);
    }
}
