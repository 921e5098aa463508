/*
 * Reports a pay_channel_type other than exactly mpay, alipay or wechat as 5001 through
 * OpenSDKInterfaces, on the owning callback's PayResult.
 */
package com.pelsaro.pay.sdk;

public class UnsupportedChannelTask implements Runnable {
    public final PayChannelDispatcher dispatcher;

    public UnsupportedChannelTask(PayChannelDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.owner.result.setResultStatus("5001");//支付方式错误
        dispatcher.owner.result.setResult("付款方式錯誤");
        dispatcher.owner.interfaces.OpenSDKInterfaces(dispatcher.owner.result);
    }

}
