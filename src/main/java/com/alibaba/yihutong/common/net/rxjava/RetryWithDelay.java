/*
 * Meant for retryWhen: each upstream error passes through the flatMap. A timer emission triggers a
 * resubscription, and an error emission ends the sequence with that error.
 */
package com.alibaba.yihutong.common.net.rxjava;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

/**
 * For retryWhen: resubscribes after retryDelayMillis, at most maxRetries times per subscription,
 * then lets the last error through.
 */
public class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        // Created inside apply, so each call of apply counts from zero.
        AtomicInteger retries = new AtomicInteger();
        // For example, with maxRetries 2 and 500 ms, errors 1 and 2 each wait 500 ms and retry,
        // and error 3 is passed on. With maxRetries 0, the first error passes straight through.
        return errors.flatMap(error -> retries.incrementAndGet() <= maxRetries
                ? Flowable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
                : Flowable.<Long>error(error));
    }
}
