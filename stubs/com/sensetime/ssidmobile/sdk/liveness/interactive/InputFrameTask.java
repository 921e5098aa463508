// Stand-in for the SenseTime interactive liveness SDK's InputFrameTask: one detector call run on the task thread (the work is in the native engine).
package com.sensetime.ssidmobile.sdk.liveness.interactive;

class InputFrameTask implements Runnable {
    final InteractiveTaskServer server;
    final byte[] data;
    final int pixel;
    final int width;
    final int height;

    InputFrameTask(InteractiveTaskServer server, byte[] data, int pixel, int width, int height) {
        this.server = server;
        this.data = data;
        this.pixel = pixel;
        this.width = width;
        this.height = height;
    }

    @Override
    public native void run();
}
