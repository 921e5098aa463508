// Stand-in for the pay-hub checkout SDK (com.payment.paymenthub_payment_integrated): a checkout's result.
package com.payment.paymenthub_payment_integrated.beans;

public class PaymentIntergedPayResult {
    public static final int CODE_OK = 200;
    /** Not paid: left, failed or answered unpaid. */
    public static final int CODE_ERROR_400 = 400;
    /** Pay later. */
    public static final int CODE_ERROR_500 = 500;

    private int code;
    private String data;
    private String msg;
    private String payType;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        return "PaymentIntergedPayResult{code=" + code + ", payType='" + payType + "', msg='" + msg + "', data='" + data + "'}";
    }
}
