/*
 * Reports any exception raised while reading a 200 reply as 6004 (payment result unknown) through
 * AliPayInterfaces, on the shared PayResult.
 */
package com.pelsaro.pay.sdk;

public class ParseErrorTask implements Runnable {
    public final AliPayHttpCallback owner;

    public ParseErrorTask(AliPayHttpCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.result.setResultStatus("6004");//支付结果未知
        owner.result.setResult("支付结果未知");
        owner.interfaces.AliPayInterfaces(owner.result);
    }

}
