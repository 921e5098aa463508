/*
 * Plain mutable holder for one pay outcome. PayManager builds it with the three-argument
 * constructor and passes payWay and code through unchecked, so either can be null.
 */
package com.selvizo.pay.bean;

/**
 * The outcome sent back to the page: the channel, the channel's own result code and its message.
 */
public class PayResultBean {
    private String payWay;
    private String code;
    private String msg;

    public PayResultBean() {
    }

    public PayResultBean(String payWay, String code, String msg) {
        this.payWay = payWay;
        this.code = code;
        this.msg = msg;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
