/*
 * All main-thread work goes through one Handler bound to the main Looper and created when the
 * class loads, so it can be used from any thread. post always queues, even on the main thread,
 * while runOnUiThread runs inline there; use post when the runnable must wait until the current
 * message has finished.
 */
package com.alibaba.yihutong.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves work between threads: the post and runOnUi forms run it on the main thread, runInBackground
 * on the shared BackgroundExecutor.
 */
public class ThreadHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static boolean isMainThread() {
        // Compares Loopers, not threads: a background thread without a Looper gets null and counts
        // as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Posts to the main thread, also when called from it. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** Runs at once when already on the main thread, otherwise posts there. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always queues, even on the main thread, the same as postDelayed.
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }
}
