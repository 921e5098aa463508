// Stand-in for the mPaaS network SDK's signing result.
package com.alipay.mobile.common.netsdkextdependapi.security;

public class SignResult {
    public String sign;
    public int signType;
    private boolean success;
    private String errorCode;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
