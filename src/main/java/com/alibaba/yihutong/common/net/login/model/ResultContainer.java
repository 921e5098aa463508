/*
 * Generic response envelope with a numeric status code, request id, success flag, message and
 * typed data payload, exposed to IResult callers through getCode and getMessage.
 */
package com.alibaba.yihutong.common.net.login.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@Keep
public class ResultContainer<T> implements IResult, Serializable {

    /**
     * Defaults to 0 when the response carries no code.
     */
    public int code;
    public String requestId;
    public Boolean success;
    /**
     * fastjson fills this from either a "message" or a "msg" key.
     */
    @JSONField(alternateNames = {"message", "msg"})
    public String message;
    public T data;
    public String authorization;

    @Override
    public int getCode() {
        return code;
    }

    @Nullable
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResultContainer{" +
                "code='" + code + '\'' +
                ", requestId='" + requestId + '\'' +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
