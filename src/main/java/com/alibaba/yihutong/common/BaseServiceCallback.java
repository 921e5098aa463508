/*
 * Callback for a typed result: onSuccess delivers it, onError adds a numeric code, and onFail
 * carries only a message.
 */
package com.alibaba.yihutong.common;

public interface BaseServiceCallback<T> {

    void onSuccess(T t);

    void onError(int code, String msg);

    void onFail(String msg);
}
