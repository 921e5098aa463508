// Stand-in for the SenseTime interactive liveness SDK's SetMotionsTask: one detector call run on the task thread (the work is in the native engine).
package com.sensetime.ssidmobile.sdk.liveness.interactive;

class SetMotionsTask implements Runnable {
    final InteractiveTaskServer server;
    final int[] motions;

    SetMotionsTask(InteractiveTaskServer server, int[] motions) {
        this.server = server;
        this.motions = motions;
    }

    @Override
    public native void run();
}
