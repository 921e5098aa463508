/*
 * Unchecked exception that carries an integer error code along with its message; the two
 * constructors take the same values in opposite order.
 */
package com.sensetime.ssidmobile.sdk.liveness.model;

public class STException extends RuntimeException {
    private final int code;

    public STException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public native int getCode();

    public STException(String message, int code) {
        super(message);
        this.code = code;
    }

}
