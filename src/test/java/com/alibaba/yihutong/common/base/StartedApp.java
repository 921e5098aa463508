/*
 * Helpers that drive ARouter navigation under Robolectric and wait for what it starts. open calls
 * navigation on a postcard, then polls nextStarted for the started Intent. It loads the Intent's
 * component class by name and sets that activity up with the Intent. nextStarted and waitFor both
 * run the main looper's queued tasks, check, and sleep between tries, because the work they wait
 * on happens on other threads.
 */
package com.alibaba.yihutong.common.base;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test help for the started app: a route's navigation, and the screen it starts. */
public final class StartedApp {
    private StartedApp() {
    }

    /** ARouter as PaaSApplication started it on this test's application. */
    public static ARouter router() {
        return ARouter.getInstance();
    }

    /** Navigates as the app does (interceptors on ARouter's threads) and sets up the activity it starts. */
    public static <T extends Activity> ActivityController<T> open(String route) throws Exception {
        return open(router().build(route));
    }

    /** As {@link #open(String)}, for a postcard from {@link #router()}. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Postcard postcard) throws Exception {
        postcard.navigation();
        Intent intent = nextStarted();
        // The cast is unchecked: if the started class is not a T, the failure shows only where the
        // caller uses the activity as one.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next activity the app starts, waiting for ARouter's threads. */
    public static Intent nextStarted() throws InterruptedException {
        // 200 tries with a 25 ms sleep each give other threads about five seconds before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            // Idling first runs what other threads have posted to the main thread, so a start
            // posted there is recorded before the check.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        // assertNotNull on null always fails, so the test stops here with this message and the
        // return below is never reached.
        assertNotNull("no activity started", null);
        return null;
    }

    /** Waits (running the main looper) until check gives a value other than null or false, and returns it. */
    public static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        // 500 tries with a 10 ms sleep each, about five seconds in all.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            // Boolean.TRUE or any non-null, non-Boolean value ends the wait. null and
            // Boolean.FALSE keep polling.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
