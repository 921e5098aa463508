// Stand-in for the mPaaS RPC service implementation: java.lang.reflect.Proxy clients that call the gateway whose URL is the
// setting "gateway.url" (system property first, then the app's assets/mpaas-config.properties, else http://127.0.0.1:8089/).
package com.alipay.mobile.framework.service.common.impl;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public class RpcServiceImpl implements RpcService, RpcInvocationHandler.Host {
    public static final String GATEWAY_URL_KEY = "gateway.url";
    public static final String DEFAULT_GATEWAY_URL = "http://127.0.0.1:8089/";

    private final Map<Class<? extends Annotation>, RpcInterceptor> interceptors = new LinkedHashMap<>();

    @Override
    public <T> T getRpcProxy(Class<T> clazz) {
        return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new RpcInvocationHandler(this, clazz)));
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> clazz) {
        return getRpcProxy(clazz);
    }

    @Override
    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return ((RpcInvocationHandler) Proxy.getInvocationHandler(proxy)).getRpcInvokeContext();
    }

    @Override
    public synchronized void addRpcInterceptor(Class<? extends Annotation> clazz, RpcInterceptor interceptor) {
        interceptors.put(clazz, interceptor);
    }

    @Override
    public synchronized Map<Annotation, RpcInterceptor> interceptorsFor(Method method) {
        Map<Annotation, RpcInterceptor> found = new LinkedHashMap<>();
        for (Map.Entry<Class<? extends Annotation>, RpcInterceptor> e : interceptors.entrySet()) {
            Annotation annotation = method.getAnnotation(e.getKey());
            if (annotation != null) {
                found.put(annotation, e.getValue());
            }
        }
        return found;
    }

    @Override
    public String gatewayUrl() {
        String url = System.getProperty(GATEWAY_URL_KEY);
        if (url == null && LauncherApplicationAgent.getInstance().getApplicationContext() != null) {
            ConfigService config = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(ConfigService.class.getName());
            url = config.getConfig(GATEWAY_URL_KEY);
        }
        return url == null || url.isEmpty() ? DEFAULT_GATEWAY_URL : url;
    }
}
