// Stand-in for the mPaaS push report result.
package com.alipay.pushsdk.rpc.net;

public class ResultBean {
    public Boolean success;
    public String code;
    public String message;

    public ResultBean(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ResultBean{success=" + success + ", code=" + code + ", message=" + message + "}";
    }
}
