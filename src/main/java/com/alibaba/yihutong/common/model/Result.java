/*
 * A generic response holder that pairs an int status code and a text message with a typed payload.
 * Its fields start as 0 and null, and the setters apply no checks.
 */
package com.alibaba.yihutong.common.model;

public class Result<T>{
    private int code;

    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
