/*
 * Runs delayed work in the background through one shared scheduled thread pool owned by the single
 * enum constant, and keeps a thread-safe map from string ids to pending futures. removeTask
 * cancels a future by id if it is still live, drops it from the map and logs how many remain.
 */
package com.cytalin.libcommon.utility;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import util.CountdownScheduler;
import util.Log2;

/**
 * 调度器，用于在后台执行指定时延的任务
 */

public enum TaskScheduler {
    INSTANCE;

    public static final String TAG = TaskScheduler.class.getSimpleName();
    private ScheduledThreadPoolExecutor mService;
    private ConcurrentHashMap<String, ScheduledFuture> mMap;

    TaskScheduler() {
        mMap = new ConcurrentHashMap<>();
        // The pool size scales with the device: on 4 cores this gives 2*4+1 = 9 core threads.
        int threads = (2 * Runtime.getRuntime().availableProcessors()) + 1;
        mService = new ScheduledThreadPoolExecutor(threads) {
            
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
            }
        };
        // Cancelled futures leave the executor's work queue at once instead of waiting there until
        // their delay runs out.
        mService.setRemoveOnCancelPolicy(true);
    }

    /**
     * 移除指定id的任务，未取消的任务会先被取消
     * @param id 任务id
     */
    public void removeTask(String id) {
        // An id that is not in the map is ignored, and nothing is logged.
        if (mMap.containsKey(id)) {
            if (mMap.get(id) != null && !mMap.get(id).isCancelled()) {
                mMap.get(id).cancel(true);
            }

            mMap.remove(id);

            Log2.log(TAG, "Remove " + id + ", total task number: " + mMap.size());
        }
    }

    public void submitTask(CountdownScheduler task) {
        throw null;
    }

}
