/*
 * Posted when handling the response throws. It sets status 6004 and an unknown-result message on
 * the shared result, then notifies the caller.
 */
package com.pelsaro.pay.sdk;

public class UnknownResultRunnable implements Runnable{
    public final PayCallback payCallback;

    public UnknownResultRunnable(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void run() {
        payCallback.result.setResultStatus("6004");
        payCallback.result.setResult("支付结果未知");
        payCallback.callback.APayInterfaces(payCallback.result);
    }
}
