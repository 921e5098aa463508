// Stand-in for the mPaaS RPC invocation handler behind each proxy: one call of an @OperationType method is one HTTP POST
// to the gateway (body: the arguments as a JSON array; header Operation-Type), answered by the JSON of the return value.
package com.alipay.mobile.common.rpc;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcInvocationHandler implements InvocationHandler {
    /** Finds the interceptors for a method and the default gateway URL. */
    public interface Host {
        Map<Annotation, RpcInterceptor> interceptorsFor(Method method);

        String gatewayUrl();
    }

    private final Host host;
    private final Class<?> clazz;
    private final RpcInvokeContext rpcInvokeContext = new RpcInvokeContext();

    public RpcInvocationHandler(Host host, Class<?> clazz) {
        this.host = host;
        this.clazz = clazz;
    }

    public RpcInvokeContext getRpcInvokeContext() {
        return rpcInvokeContext;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return "RpcProxy[" + clazz.getName() + "]";
            }
        }
        OperationType operationType = method.getAnnotation(OperationType.class);
        if (operationType == null) {
            throw new RpcException(RpcException.CLIENT_NO_OPERATION_TYPE, "no @OperationType on " + method);
        }
        ThreadLocal<Object> retValue = new ThreadLocal<>();
        ThreadLocal<Map<String, Object>> extParams = new ThreadLocal<>();
        extParams.set(new HashMap<>());
        Map<Annotation, RpcInterceptor> interceptors = host.interceptorsFor(method);
        for (Map.Entry<Annotation, RpcInterceptor> e : interceptors.entrySet()) {
            if (!e.getValue().preHandle(proxy, retValue, null, clazz, method, args, e.getKey(), extParams)) {
                return retValue.get();
            }
        }
        byte[] raw = null;
        try {
            raw = post(operationType.value(), args);
            retValue.set(parse(raw, method));
        } catch (RpcException ex) {
            boolean propagate = true;
            for (Map.Entry<Annotation, RpcInterceptor> e : interceptors.entrySet()) {
                propagate &= e.getValue().exceptionHandle(proxy, retValue, raw, clazz, method, args, ex, e.getKey());
            }
            if (propagate) {
                throw ex;
            }
            return retValue.get();
        }
        for (Map.Entry<Annotation, RpcInterceptor> e : interceptors.entrySet()) {
            e.getValue().postHandle(proxy, retValue, raw, clazz, method, args, e.getKey());
        }
        return retValue.get();
    }

    private byte[] post(String operationType, Object[] args) {
        String gwUrl = rpcInvokeContext.getGwUrl() != null ? rpcInvokeContext.getGwUrl() : host.gatewayUrl();
        byte[] body = JSON.toJSONString(args == null ? new Object[0] : args).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(gwUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Operation-Type", operationType);
            if (rpcInvokeContext.getAppId() != null) {
                conn.setRequestProperty("AppId", rpcInvokeContext.getAppId());
            }
            if (rpcInvokeContext.getWorkspaceId() != null) {
                conn.setRequestProperty("WorkspaceId", rpcInvokeContext.getWorkspaceId());
            }
            for (Map.Entry<String, String> h : rpcInvokeContext.getRequestHeaders().entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            rpcInvokeContext.setResponseHeaders(headers);
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] raw = in == null ? new byte[0] : readAll(in);
            if (status < 200 || status >= 300) {
                throw new RpcException(status, "gateway answered HTTP " + status + ": " + new String(raw, StandardCharsets.UTF_8));
            }
            String resultStatus = rpcInvokeContext.getResponseHeaders().get("Result-Status");
            if (resultStatus != null && !"1000".equals(resultStatus.trim())) {
                String memo = rpcInvokeContext.getResponseHeaders().get("Memo");
                throw new RpcException(parseCode(resultStatus), memo != null ? memo : "gateway Result-Status " + resultStatus);
            }
            return raw;
        } catch (IOException e) {
            throw new RpcException(RpcException.CLIENT_NETWORK_ERROR, "gateway " + gwUrl + " unreachable: " + e, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Object parse(byte[] raw, Method method) {
        if (method.getReturnType() == void.class || raw.length == 0) {
            return null;
        }
        try {
            return JSON.parseObject(new String(raw, StandardCharsets.UTF_8), method.getGenericReturnType());
        } catch (RuntimeException e) {
            throw new RpcException(RpcException.CLIENT_DESERIALIZER_ERROR, "cannot read the response as " + method.getGenericReturnType() + ": " + e, e);
        }
    }

    private static int parseCode(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
