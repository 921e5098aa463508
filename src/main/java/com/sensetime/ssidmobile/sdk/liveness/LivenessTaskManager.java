/*
 * Singleton that keeps timers in a SparseArray keyed by integer task id and declares an abstract
 * Timer2 countdown nested inside. The only instance is built through the private constructor by
 * InstanceHolder, and getInstance itself is native. Timer2 stores a total and an interval fixed at
 * construction and leaves two abstract hooks for subclasses.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

public class LivenessTaskManager {

    private LivenessTaskManager() {
    }

    public static native LivenessTaskManager getInstance();

    private static class InstanceHolder {
        /**
         * JVM class initialization runs this creation once, lazily, the first time InstanceHolder
         * is touched.
         */
        private static LivenessTaskManager instance = new LivenessTaskManager();
    }

    /**
     * SparseArray is not synchronized, so the calls that touch it need outside coordination when
     * made from several threads.
     */
    private SparseArray<Timer2> timers = new SparseArray<>();

    public native void a(int taskId, long timeOut, TaskCallback callback);

    public native void a(int taskId, long timeOut, long interval, TaskProgressListener progressListener);

    public native void start(int taskId);

    public native void cancel();

    public interface TaskCallback {
        void onComplete();
    }

    public interface TaskProgressListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private native void a(Timer2 timer);

    // --- Timer2 ---
    public static abstract class Timer2 {
        private final long total;
        private final long interval;
        private boolean paused = false;

        public Timer2(long total, long interval) {
            this.total = total;
            this.interval = interval;
        }

        public abstract void a(long millisUntilTimeOut);

        public abstract void b();

        /**
         * new Handler() with no Looper argument binds to the constructing thread's Looper, so a
         * Timer2 must be created on a thread that has one.
         */
        private Handler handler = new Handler() {
            @Override
            public native void handleMessage(Message msg);
        };

        private long remaining;

        public final synchronized native void a();

        public final synchronized native Timer2 c();
    }

}
