/*
 * Reports a dispatch failure, such as a missing pay_channel_type or pay_info, as 5000 through
 * OpenSDKInterfaces. It reuses the PayResult of the dispatcher's NewPayHttpCallback.
 */
package com.pelsaro.pay.sdk;

public class PayExceptionTask implements Runnable {
    public final PayChannelDispatcher dispatcher;

    public PayExceptionTask(PayChannelDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.owner.result.setResultStatus("5000");//支付异常
        dispatcher.owner.result.setResult("支付異常");
        dispatcher.owner.interfaces.OpenSDKInterfaces(dispatcher.owner.result);
    }
}
