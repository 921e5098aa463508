// Stand-in for the MPay (pelsaro) pay SDK's client of the MPay pay server, a billing service that is not reachable
// here: the stand-in answers each request itself, on a thread of its own, as that server answers an order it does not
// take: UNPAID (server-side order: is_success "F", result_code "6001"; Alipay order query: respCode "6001").
package com.pelsaro.pay.sdk.util;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MyHttpClient {
    private static final String SERVER = "https://pay.mpay.example/";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static int product;

    public static void setProduct(int type) {
        product = type;
    }

    public static void post(String url, Callback callback) {
        answer(new Request.Builder().url(url).post(RequestBody.create("", JSON)).build(),
                "{\"respCode\":\"6001\",\"respMsg\":\"UNPAID\"}", callback);
    }

    public static void postOpen(String params, Callback callback) {
        answer(new Request.Builder().url(SERVER + "open/pay?env=" + product)
                        .post(RequestBody.create(params == null ? "" : params, JSON)).build(),
                "{\"is_success\":\"F\",\"data\":{\"result_code\":\"6001\",\"result_msg\":\"UNPAID\"}}", callback);
    }

    private static void answer(Request request, String body, Callback callback) {
        new Thread(() -> {
            Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(body, JSON)).build();
            try {
                callback.onResponse(new OkHttpClient().newCall(request), response);
            } catch (java.io.IOException e) {
                Logger.d(e.toString());
            }
        }).start();
    }
}
