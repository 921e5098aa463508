/*
 * RxJava mapping step that unwraps a ResultContainer. A response whose success flag is false
 * becomes a thrown ServerException carrying its code, message and the whole container; otherwise
 * the data payload is emitted.
 */
package com.alibaba.yihutong.common.net.rxjava;

import com.alibaba.yihutong.common.net.login.model.ResultContainer;

import io.reactivex.rxjava3.functions.Function;

public class ResponseFunc<T> implements Function<ResultContainer<T>, T> {

    @Override
    public T apply(ResultContainer<T> response) throws Throwable {
        if (!response.success) {
            throw new ServerException(response.code, response.message, (ResultContainer) response);
        }

        return response.data;
    }
}
