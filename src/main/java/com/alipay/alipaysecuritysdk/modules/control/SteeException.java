package com.alipay.alipaysecuritysdk.modules.control;

/**
 * 异常情况封装，包含错误码  errorCode
 */
@SuppressWarnings("serial")
public final class SteeException extends Exception {
    /**
     * 异常码
     */
    public int errorCode;
}
