/*
 * Runs submitted tasks one at a time on a single background thread that has its own message loop.
 * The constructor starts that thread and binds a handler to its looper. submit wraps each valid
 * task in a message, and the callback runs the tasks on that thread in the order they were sent,
 * logging how long each took. quit drops queued messages and stops the thread, so later
 * submissions are no longer delivered.
 */
package com.alipay.mobile.beehive.imagebase.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alipay.mobile.beehive.imagebase.utils.LogUtils;
import com.alipay.mobile.framework.handler.PausableHandler;

/**
 * <p>
 * 异步操作管道</br>
 * <p>
 * 在单独的线程里执行非UI线程耗时操作</br>
 */
public class OperPipeLine {
    private static final String TAG     = "OperPipeLine";
    /**
     * Single message code, shared by submit, the callback filter and the removal in quit.
     */
    private static final int   OPER_RUN = 1000;

    private HandlerThread mRunnableThread;
    private Handler       mHandler;

    public OperPipeLine() {
        this.mRunnableThread = new HandlerThread("oper-pipeline");
        this.mRunnableThread.start();
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready. The callback field is already initialised here, because field initialisers run
        // before the constructor body.
        this.mHandler = new PausableHandler(this.mRunnableThread.getLooper(), mHandlerCallback);
    }

    /**
     * <p>
     * 退出异步管道线程，BeeImageService销毁时关闭</br>
     */
    public void quit() {
        if (null != this.mHandler) {
            // Pending messages are removed first, so queued tasks that have not started are
            // dropped. A task already inside run finishes before the looper stops.
            this.mHandler.removeMessages(OPER_RUN);
        }

        if (null != this.mRunnableThread) {
            this.mRunnableThread.quit();
        }
    }

    /**
     * <p>
     * 提交任务到异步管道队列，按顺序执行</br>
     * <p>
     *
     * @param task
     * <p>
     * 具体的操作任务，比如添加水印即：HiddenMarkAddTask实例，监听器通知任务结果</br>
     */
    public void submit(OperTask task) {
        // A rejected task is only logged and its listener is never told. Failures found later
        // inside the task's run do reach the listener.
        if (null == task || !task.isValid()) {
            LogUtils.e(TAG, "submit, task is null or invalid, task=" + task);
            return;
        }

        Message msg = this.mHandler.obtainMessage();
        msg.what = OPER_RUN;
        msg.obj = task;
        this.mHandler.sendMessage(msg);
    }

    /**
     * handler回调处理
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == OPER_RUN) {
                Object obj = msg.obj;
                if (null != obj && obj instanceof OperTask) {
                    OperTask task = (OperTask) obj;
                    LogUtils.d(TAG, "run, task=" + task);
                    long st = System.currentTimeMillis();
                    task.run();
                    LogUtils.d(TAG, "run, task finished, taskes " + (System.currentTimeMillis() - st) + " ms");
                }
            }
            // Returning true for every message means the handler's own handleMessage is never
            // consulted, even for unknown codes.
            return true;
        }
    };
}
