package com.alibaba.yihutong.common.h5plugin;

/**
 * What a JS plugin answers the page: success, a message, the data, a result code and a tag,
 * serialized to JSON as they are named here.
 */
public class H5Response<T> {

    public boolean success;
    public String message;
    public T data;
    public int code;
    public String tag;

    public H5Response() {
    }

    public H5Response(boolean success) {
        this.success = success;
    }

    /** A successful answer carrying data. */
    public H5Response(T data) {
        this(true, null, data);
    }

    public H5Response(boolean success, String message) {
        this(success, message, null);
    }

    public H5Response(boolean success, T data) {
        this(success, null, data);
    }

    public H5Response(boolean success, String message, T data) {
        this(success, message, data, 0);
    }

    public H5Response(boolean success, String message, T data, int code) {
        this(success, message, data, code, null);
    }

    public H5Response(boolean success, String message, T data, int code, String tag) {
        this.success = success;
        this.message = message;
        this.data = data;
        this.code = code;
        this.tag = tag;
    }
}
