/*
 * An OkHttp interceptor that forwards a request only when its full URL string is one of the
 * constructor's entries. Any other request gets a locally built 403 response with a plain-text
 * body and never reaches the network.
 */
package com.pellazo.govsdk.presenter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Protocol;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WhiteListInterceptor implements Interceptor {

    private Set<String> whiteList = new HashSet<>();

    public WhiteListInterceptor(String... whiteList){
        int size = whiteList.length;
        for (int i = 0; i < size; i++){
            this.whiteList.add(whiteList[i]);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!isInWhiteList(request.url().toString())) {
            // 返回一个拒绝访问的响应
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(403)
                    .message("URL not in white list")
                    .body(ResponseBody.create(MediaType.get("text/plain"), "URL not in white list"))
                    .build();
        }
        // Listed URLs continue down the chain unchanged.
        return chain.proceed(request);
    }

    private boolean isInWhiteList(String url) {
        // 检查 URL 是否在白名单内
        return whiteList.contains(url);
    }


}
