// Stand-in for the SenseTime interactive liveness SDK's TaskHandler: the handler of the detector's task thread; it runs the posted tasks in order.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

class TaskHandler<T> extends Handler {
    final WeakReference<T> target;

    TaskHandler(Looper looper, T target) {
        super(looper);
        this.target = new WeakReference<>(target);
    }
}
