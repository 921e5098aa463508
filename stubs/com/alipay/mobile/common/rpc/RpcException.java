// Stand-in for the mPaaS RPC exception: a failed gateway call, with a numeric code (HTTP status, gateway Result-Status, or a client code below).
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {
    /** The gateway could not be reached or the connection failed. */
    public static final int CLIENT_NETWORK_ERROR = 2;
    /** The method has no @OperationType. */
    public static final int CLIENT_NO_OPERATION_TYPE = 3;
    /** The response body did not match the method's return type. */
    public static final int CLIENT_DESERIALIZER_ERROR = 10;

    private final int code;

    public RpcException(Integer code, String msg) {
        super(msg);
        this.code = code == null ? 0 : code;
    }

    public RpcException(Integer code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code == null ? 0 : code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }
}
