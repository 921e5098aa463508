/*
 * Chooses the invoker class from the gateway type and address. A match on the cloud gateway
 * address or the GW_ALIYUN type yields AliCloudInvoker. Every other input, including null or
 * unknown values, yields DefaultInvoker.
 */
package com.alipay.alipaysecuritysdk.mpaas.rpc.invoke;

/**
 * 调用器工厂
 */
public class InvokerFactory {

    private static final String ALI_CLOUD_GW = "https://mgw.mpaas.cn-hangzhou.aliyuncs.com";

    public static BaseInvoker createInvoker(String gwType, String gwAddress) {
        // The address match wins over the type; for example, gwType "0" together with the cloud
        // gateway address still yields AliCloudInvoker.
        if (ALI_CLOUD_GW.equals(gwAddress) || BaseInvoker.GW_ALIYUN.equals(gwType)) {
            return new AliCloudInvoker();
        } else if (BaseInvoker.GW_WALLET.equals(gwType) || BaseInvoker.GW_MPAAS.equals(gwType)) {
            return new DefaultInvoker();
        } else {
            return new DefaultInvoker();
        }
    }
}
