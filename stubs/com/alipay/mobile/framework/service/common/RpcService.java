// Stand-in for the mPaaS RPC service: proxies for @OperationType interfaces, their contexts, and interceptors by annotation type.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

import java.lang.annotation.Annotation;

public interface RpcService {
    <T> T getRpcProxy(Class<T> clazz);

    /** Protobuf-style clients go through the same JSON gateway client in the stand-in. */
    <T> T getPBRpcProxy(Class<T> clazz);

    RpcInvokeContext getRpcInvokeContext(Object proxy);

    /** The interceptor runs for every call of a method that carries an annotation of this type (one per type; a later one replaces it). */
    void addRpcInterceptor(Class<? extends Annotation> clazz, RpcInterceptor interceptor);
}
