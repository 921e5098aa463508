/*
 * Runs commands against a liveness detector one at a time. Each queue starts its own
 * HandlerThread, and an ExecuteHandler bound to that thread's Looper processes messages in order
 * on that single background thread. Commands receive the detector as a parameter.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 执行队列，用于实现顺序执行
 */

public class LivenessExecuteQueue {
    private HandlerThread handlerThread;
    private ExecuteHandler handler;

    public LivenessExecuteQueue(LivenessDetector detector){
        handlerThread = new HandlerThread(String.valueOf(System.currentTimeMillis()));
        // The thread has to be started before getLooper(), which returns null for a thread that is
        // not running.
        handlerThread.start();
        handler = new ExecuteHandler(handlerThread.getLooper(), detector);
    }

    public native void a();

    public native void a(int state, ILivenessRunnable command);

    public native void enqueue(ILivenessRunnable command);

    /**
     * 队列方法，用于接收执行指令
     */
    public class ExecuteHandler extends Handler {
        WeakReference<LivenessDetector> detectorRef;

        ExecuteHandler(Looper looper, LivenessDetector detector) {
            super(looper);
            // The weak reference lets the detector be garbage-collected while this handler's
            // thread is still alive.
            detectorRef = new WeakReference<>(detector);
        }

        @Override
        public native void handleMessage(Message msg);
    }

    /**
     * 队列接口
     */
    public interface ILivenessRunnable {
        void run(LivenessDetector detector);
    }

}
