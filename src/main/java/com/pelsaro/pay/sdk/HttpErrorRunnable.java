/*
 * Posted for any HTTP code other than 200; sets status 6002 and a network-error message on the
 * shared result, then notifies the caller.
 */
package com.pelsaro.pay.sdk;

public class HttpErrorRunnable implements Runnable{
    public final PayCallback payCallback;

    public HttpErrorRunnable(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void run() {
        payCallback.result.setResultStatus("6002");
        payCallback.result.setResult("網絡異常，請檢查網絡");
        payCallback.callback.APayInterfaces(payCallback.result);
    }
}
