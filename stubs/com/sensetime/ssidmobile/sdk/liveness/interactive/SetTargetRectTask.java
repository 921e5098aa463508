// Stand-in for the SenseTime interactive liveness SDK's SetTargetRectTask: one detector call run on the task thread (the work is in the native engine).
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.graphics.Rect;

class SetTargetRectTask implements Runnable {
    final InteractiveTaskServer server;
    final Rect bounds;

    SetTargetRectTask(InteractiveTaskServer server, Rect bounds) {
        this.server = server;
        this.bounds = bounds;
    }

    @Override
    public native void run();
}
