/*
 * Hands out one lazily created executor backed by a cached thread pool, which reuses idle threads
 * and starts new ones as needed, so callers can run Runnables off their own thread and return at
 * once.
 */
package com.alipay.mypass.biz.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TaskExecutor for sub thread task.
 */
public class TaskExecutor {

    private static TaskExecutor instance;
    private ExecutorService executor;

    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }


    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
