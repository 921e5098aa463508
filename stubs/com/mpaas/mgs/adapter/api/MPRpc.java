// Stand-in for the mPaaS gateway adapter (MGS): proxies and their contexts from the framework's RpcService.
package com.mpaas.mgs.adapter.api;

import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;

public class MPRpc {
    private static RpcService service() {
        return (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName());
    }

    public static <T> T getRpcProxy(Class<T> clazz) {
        return service().getRpcProxy(clazz);
    }

    public static RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return service().getRpcInvokeContext(proxy);
    }
}
