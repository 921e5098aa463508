/*
 * Checks retryWithDelayMillis, a Kotlin extension on Maybe called through its Maybe_ExtensionKt
 * class. One source fails twice and then succeeds; the other always fails. The limit counts
 * retries after the first attempt, so a limit of n allows n + 1 subscriptions.
 */
package com.alibaba.yihutong.common.net.rxjava;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Maybe;

public class RetryWithDelayTest {

    @Test
    public void failingCallIsRetriedUntilItSucceedsThenGivesUpAfterTheLimit() {
        AtomicInteger calls = new AtomicInteger();
        // fromCallable runs again on each resubscription, so calls counts attempts: 1 and 2 throw,
        // 3 returns "ok".
        Maybe<String> flaky = Maybe.fromCallable(() -> {
            if (calls.incrementAndGet() < 3) {
                throw new IOException("timeout");
            }
            return "ok";
        });
        // Limit 3 with success on attempt 3: two retries are used and the value comes through.
        assertEquals("ok", Maybe_ExtensionKt.retryWithDelayMillis(flaky, 3, 10).blockingGet());
        assertEquals(3, calls.get());

        AtomicInteger failures = new AtomicInteger();
        // The error supplier runs on every subscription, so each message carries its attempt
        // number; with limit 2 the last is "down 3".
        Maybe<String> broken = Maybe.error(() -> new IOException("down " + failures.incrementAndGet()));
        try {
            Maybe_ExtensionKt.retryWithDelayMillis(broken, 2, 10).blockingGet();
        } catch (RuntimeException e) {
            // blockingGet wraps the checked IOException in a RuntimeException, so the message is
            // read from the cause.
            assertEquals("down 3", e.getCause().getMessage());
        }
        assertEquals(3, failures.get());
    }
}
