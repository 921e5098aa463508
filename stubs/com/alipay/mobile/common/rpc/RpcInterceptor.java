// Stand-in for the mPaaS RPC interceptor: called around each gateway call whose method carries the annotation it was added for.
package com.alipay.mobile.common.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

public interface RpcInterceptor {
    /** Before the request; returning false skips the request and the call returns retValue. */
    boolean preHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz, Method method,
                      Object[] args, Annotation annotation, ThreadLocal<Map<String, Object>> extParams) throws RpcException;

    /** After a successful response; retValue holds the deserialised result, retRawValue the body. */
    boolean postHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz, Method method,
                       Object[] args, Annotation annotation) throws RpcException;

    /** On failure; returning true lets the exception propagate, false makes the call return retValue. */
    boolean exceptionHandle(Object proxy, ThreadLocal<Object> retValue, byte[] retRawValue, Class<?> clazz, Method method,
                            Object[] args, RpcException exception, Annotation annotation) throws RpcException;
}
