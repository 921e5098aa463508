/*
 * Carries an asynchronous outcome back to the caller; only the value method and the string-failure
 * method must be implemented.
 */
package com.alibaba.yihutong.common;

/**
 * Result of an asynchronous call: onSuccess with the value, or onFail with a message.
 */
public interface ResultCallback<T> {

    void onSuccess(T t);

    void onFail(String errorString);

    /** Failure with a code; implementations that need the code override it. */
    default void onFail(int code, String message) {
    }
}
