package com.pellazo.govsdk.presenter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Protocol;
import okhttp3.b0_2;
import okhttp3.c0_2;
import okhttp3.u_2;
import okhttp3.v_2;
import okhttp3.z_2;

public class WhiteListInterceptor implements u_2 {

    /**
     * Entries are compared with the full request URL string, including scheme, path and query, not
     * with the host.
     */
    private Set<String> whiteList = new HashSet<>();

    public WhiteListInterceptor(String... whiteList){
        int size = whiteList.length;
        for (int i = 0; i < size; i++){
            this.whiteList.add(whiteList[i]);
        }
    }

    @Override
    public b0_2 intercept(u_2.a_2 chain) throws IOException {
        z_2 request = chain.request();
        // Any URL that differs from an entry, even by a trailing slash or query parameter, gets
        // the local 403.
        if (!isInWhiteList(request.i().toString())) {
            // 返回一个拒绝访问的响应
            return new b0_2.a_2()
                    .p(request)
                    .n(Protocol.HTTP_1_1)
                    .g(403)
                    .k("URL not in white list")
                    .b(c0_2.p(v_2.d("text/plain"), "URL not in white list"))
                    .c();
        }
        return chain.b(request);
    }

    private boolean isInWhiteList(String url) {
        // 检查 URL 是否在白名单内
        return whiteList.contains(url);
    }


}
