/*
 * ARouter interceptor that lets registered IRouterHandler instances take over navigation to a URI.
 * process walks the handlers from RouterService in list order, matching scheme, then host, then
 * path, then query parameters, where a null host or path filter accepts any value. The first match
 * runs its execute with the context saved by init, the URI and the postcard extras. A handled URI
 * interrupts ARouter's navigation; otherwise the postcard continues down the chain.
 */
package com.alibaba.yihutong.common.nav;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.yihutong.common.utils.ServiceLocator;

import java.util.List;
import java.util.Map;

/**
 * 路由页面跳转拦截器
 */
@Interceptor(name = "路由页面跳转拦截器", priority = 8)
public class YihutongRouterInterceptor implements IInterceptor {

    /**
     * Set in init and passed to every handler; it stays null if process runs before init.
     */
    private Context mContext;

    private static final String TAG = "RouterIntercept";

    @Override
    public void process(final Postcard postcard, final InterceptorCallback callback) {
        Uri uri = postcard.getUri();
        // Guards every execute call so at most one handler runs per navigation, though later
        // handlers are still checked.
        boolean hasProcessed = false;
        if (uri != null) {
            RouterService routerService = ServiceLocator.getService(RouterService.class);
            List<IRouterHandler> handlers = routerService.getRouterHandlers();
            for (IRouterHandler handler : handlers) {
                if (handler.filterRouterScheme().contains(uri.getScheme())) {
                    if (handler.filterRouterHost() == null) {
                        if (!hasProcessed) {
                            hasProcessed = true;
                            handler.execute(mContext, uri, postcard.getExtras());
                        }
                    } else if (handler.filterRouterHost().contains(uri.getHost())) {
                        if (handler.filterRouterPath() == null) {
                            if (!hasProcessed) {
                                hasProcessed = true;
                                handler.execute(mContext, uri, postcard.getExtras());
                            }
                        } else if (TextUtils.equals(handler.filterRouterPath(), uri.getPath())) {
                            // With parameter filters, a handler matches when any listed query
                            // parameter starts with its configured value, e.g. filter type=pay
                            // matches ?type=payment but not a URI with no type parameter.
                            if (handler.filterRouterParam() != null) {
                                for (Map.Entry<String, String> entry : handler.filterRouterParam().entrySet()) {
                                    String queryParam = uri.getQueryParameter(entry.getKey());
                                    // 可以进行模糊匹配，如：queryParam.startsWith(entry.getValue())
                                    if (queryParam != null && queryParam.startsWith(entry.getValue())) {
                                        if (!hasProcessed) {
                                            hasProcessed = true;
                                            handler.execute(mContext, uri, postcard.getExtras());
                                        }
                                    }
                                }
                            } else {
                                if (!hasProcessed) {
                                    hasProcessed = true;
                                    handler.execute(mContext, uri, postcard.getExtras());
                                }
                            }
                        }
                    }
                }
            }
        }
        // A handled URI is interrupted with no exception attached, since a handler has already
        // acted on it.
        if (!hasProcessed) {
            callback.onContinue(postcard);
        } else {
            callback.onInterrupt(null);
        }
    }

    @Override
    public void init(Context context) {
        // 初始化并保存context上下文
        this.mContext = context;
    }

}
