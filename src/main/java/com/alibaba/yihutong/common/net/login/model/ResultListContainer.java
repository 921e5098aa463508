/*
 * Same envelope as ResultContainer, except that data holds a list of T items; callers read the
 * status through the IResult methods.
 */
package com.alibaba.yihutong.common.net.login.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@Keep
public class ResultListContainer<T> implements IResult, Serializable {

    public int code;
    public String requestId;
    /**
     * Boxed, so it stays null when the response omits it rather than defaulting to false.
     */
    public Boolean success;
    /**
     * Accepts the message text under either key, "message" or "msg".
     */
    @JSONField(alternateNames = {"message", "msg"})
    public String message;
    public List<T> data;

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
