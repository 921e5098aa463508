package com.selvizo.pay;

/**
 * Pay test page ("/payTest/bocPay"): the pay test page on the BOC Macau channel.
 */
public class ZhongYinPayActivity extends PayActivity {

    @Override
    protected String getPayWay() {
        return PayManager.PAY_WAY_BOC;
    }
}
