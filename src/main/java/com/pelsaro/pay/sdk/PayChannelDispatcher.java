/*
 * Runs on the main looper after NewPayHttpCallback accepts a reply. It reads data.pay_channel_type
 * and data.pay_info and hands pay_info to the matching OpenSdk payment method. Unknown channels
 * and JSON errors are re-posted as separate tasks that report through OpenSDKInterfaces.
 */
package com.pelsaro.pay.sdk;

import org.json.JSONObject;

public class PayChannelDispatcher implements Runnable {
    public final NewPayHttpCallback owner;
    public final JSONObject json;

    public PayChannelDispatcher(NewPayHttpCallback owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            String payChannel = json.getJSONObject("data").getString("pay_channel_type");
            String payInfo = json.getJSONObject("data").getString("pay_info");
            // Matching is exact and case-sensitive, so Alipay or WECHAT falls to the unsupported
            // branch.
            if (payChannel.equals("mpay")) {
                OpenSdk.mPayNew(owner.activity, payInfo, owner.interfaces);
            } else if (payChannel.equals("alipay")) {
                OpenSdk.aliPayOrder(owner.activity, payInfo, owner.interfaces);
            } else if (payChannel.equals("wechat")) {
                OpenSdk.weChatPay(owner.activity, payInfo, owner.interfaces);
            } else {
                owner.handler.post(new UnsupportedChannelTask(this));
            }
        } catch (Exception e) {
            owner.handler.post(new PayExceptionTask(this));
        }
    }

}
