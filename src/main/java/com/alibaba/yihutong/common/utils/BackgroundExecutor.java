/*
 * A single fixed-size pool shared across the app, with as many threads as the device has
 * processors, but never fewer than two. The threads are numbered daemon threads that end after 30
 * idle seconds. Excess work waits in an unbounded queue. getInstance and getExecutor return the
 * same object.
 */
package com.alibaba.yihutong.common.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background pool: work handed to execute runs on one of its worker threads,
 * never on the caller's.
 */
public class BackgroundExecutor implements Executor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService pool;

    private BackgroundExecutor() {
        // One processor gives 2 threads; eight processors give 8.
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "bg-executor-" + count.incrementAndGet());
            // Daemon threads don't keep the process's JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        };
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in
        // line; no extra threads are added and nothing is rejected for lack of room.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), factory);
        // Lets even core threads end after 30 idle seconds; they are created again when new work
        // arrives.
        executor.allowCoreThreadTimeOut(true);
        pool = executor;
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static Executor getExecutor() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        // A null runnable is dropped without an error.
        if (runnable != null) {
            pool.execute(runnable);
        }
    }
}
