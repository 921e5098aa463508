/*
 * Runnable that pairs an EventDispenser with one byte array for its native run; the array is
 * stored by reference, not copied.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class FrameDataTask implements Runnable {

    final EventDispenser dispenser;
    final byte[] data;

    FrameDataTask(EventDispenser dispenser, byte[] data) {
        this.dispenser = dispenser;
        this.data = data;
    }

    @Override
    public native void run();

}
