// Stand-in for the SenseTime interactive liveness SDK's InteractiveTaskServer: the state of one detection run and the queue of its detector tasks.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ColorfulConfig;

class InteractiveTaskServer implements InteractiveDetector.InteractivePhaseStatusListener {
    final String threadName = "st-interactive-liveness";
    InteractiveDetector detector;
    Handler handler;
    HandlerThread handlerThread;
    OnInteractiveLivenessListener listener;
    ColorfulConfig colorfulConfig;
    boolean multipleDetectEnable;
    boolean hasCalibrationListener;
    boolean hasColorfulListener;
    int status;
    int[] motions;
    long motionTimeout;
    long readyTimeout;

    /** Queues the task on the detector thread as a message of the given kind. */
    void postTask(int what, Runnable task) {
        Handler h = handler;
        if (h != null) {
            Message message = Message.obtain(h, task);
            message.what = what;
            h.sendMessage(message);
        }
    }
}
