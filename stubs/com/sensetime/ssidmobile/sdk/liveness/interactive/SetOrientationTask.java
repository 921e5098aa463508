// Stand-in for the SenseTime interactive liveness SDK's SetOrientationTask: one detector call run on the task thread (the work is in the native engine).
package com.sensetime.ssidmobile.sdk.liveness.interactive;

class SetOrientationTask implements Runnable {
    final InteractiveTaskServer server;
    final int orientation;

    SetOrientationTask(InteractiveTaskServer server, int orientation) {
        this.server = server;
        this.orientation = orientation;
    }

    @Override
    public native void run();
}
