/*
 * Mutable request holder with no checks of its own. PayManager.pay rejects it unless payWay and
 * payInfo are non-empty, and appId is read only on the BOCPAY path, so it may be null.
 */
package com.selvizo.pay.bean;

/**
 * An H5 "toPay" request: the channel (payWay), the merchant app id the channel knows the app by,
 * and the order as the channel takes it (payInfo, a JSON text).
 */
public class ToPayBean {
    private String payWay;
    private String appId;
    private String payInfo;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
