/*
 * Holds a query string and a PayCallback so that, run on the main thread, it starts an Alipay
 * order through MacauPaySdk.aliPayOrder.
 */
package com.pelsaro.pay.sdk;

public class AliPayOrderRunnable implements Runnable{
    public final String query;
    public final PayCallback payCallback;

    public AliPayOrderRunnable(PayCallback payCallback, String query) {
        this.payCallback = payCallback;
        this.query = query;
    }

    @Override
    public void run() {
        MacauPaySdk.aliPayOrder(payCallback.activity, query, payCallback.callback);
    }
}
