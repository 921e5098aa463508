// Stand-in for the MPay (pelsaro) pay SDK's task that AliPayHttpCallback posts once the server gave the Alipay
// order: it starts that order with Alipay, like the SDK's AliPayOrderRunnable does for MacauPaySdk.
package com.pelsaro.pay.sdk;

public class AliPaySuccessTask implements Runnable {
    public final AliPayHttpCallback owner;
    public final String alipayUrl;

    public AliPaySuccessTask(AliPayHttpCallback owner, String alipayUrl) {
        this.owner = owner;
        this.alipayUrl = alipayUrl;
    }

    @Override
    public void run() {
        OpenSdk.aliPayOrder(owner.activity, alipayUrl, owner.interfaces);
    }
}
