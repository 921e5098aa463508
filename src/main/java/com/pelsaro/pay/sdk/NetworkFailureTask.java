/*
 * Reports an OkHttp call failure as 6002, with the same status and message as HttpErrorTask, so
 * callers cannot tell the two apart.
 */
package com.pelsaro.pay.sdk;

public class NetworkFailureTask implements Runnable {
    public final AliPayHttpCallback owner;

    public NetworkFailureTask(AliPayHttpCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.result.setResultStatus("6002");//网络异常
        owner.result.setResult("網絡異常，請檢查網絡");
        owner.interfaces.AliPayInterfaces(owner.result);
    }

}
