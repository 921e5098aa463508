/*
 * Runnable that captures an EventDispenser with a width, height and rotation at construction. The
 * fields are final, so each task carries one fixed set of values into its native run.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class ColorFrameTask implements Runnable {

    final EventDispenser dispenser;
    final int width;
    final int height;
    final int rotation;

    ColorFrameTask(EventDispenser dispenser, int width, int height, int rotation) {
        this.dispenser = dispenser;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public native void run();

}
