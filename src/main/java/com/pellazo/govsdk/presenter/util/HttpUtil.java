/*
 * Wraps one shared OkHttpClient for asynchronous GET and form POST requests, with host lookups
 * going through WhiteListDns built from Constant.BASE_DOMAIN. init must run before get or post;
 * otherwise the null client throws inside their try blocks and the request is silently dropped.
 */
package com.pellazo.govsdk.presenter.util;

import android.content.Context;

import com.pellazo.govsdk.presenter.WhiteListDns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * @navigationName: 自定义的http工具类
 */
public class HttpUtil {

    private static OkHttpClient mOkHttpClient;

    /**
     * okhttp初始化，使用白名单DNS
     */
    public static void init(Context context) {
        // Only the first call builds the client, with 5-second connect, read and write timeouts;
        // later calls keep it.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient().newBuilder()
                    .dns(new WhiteListDns(Constant.BASE_DOMAIN))
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .readTimeout(5000, TimeUnit.MILLISECONDS)
                    .writeTimeout(5000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * okhttp get
     */
    public static void get(String path, HttpUtilCallBack httpUtilCallBack) {
        try {
            Request request = new Request.Builder().url(path).build();
            mOkHttpClient.newCall(request).enqueue(httpUtilCallBack);
        } catch (Exception e) {
            // Errors while building or enqueuing, such as a malformed URL, are only printed, and
            // the callback is never invoked.
            e.printStackTrace();
        }
    }

    /**
     * okhttp post
     *
     * @param params post请求传递的参数
     */
    public static void post(String path, HttpUtilCallBack httpUtilCallBack, HashMap<String, String> params) {
        try {
            FormBody.Builder builder = new FormBody.Builder();
            // Each map entry becomes one form field; a null params map throws here and is caught
            // below.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            FormBody formBody = builder.build();
            Request request = new Request.Builder().post(formBody).url(path).build();

            mOkHttpClient.newCall(request).enqueue(httpUtilCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
