// Stand-in for the SenseTime interactive liveness SDK's CancelTask: one detector call run on the task thread (the work is in the native engine).
package com.sensetime.ssidmobile.sdk.liveness.interactive;

class CancelTask implements Runnable {
    final InteractiveTaskServer server;

    CancelTask(InteractiveTaskServer server) {
        this.server = server;
    }

    @Override
    public native void run();
}
