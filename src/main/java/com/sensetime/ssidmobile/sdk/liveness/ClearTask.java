/*
 * Runnable that holds an EventDispenser reference; run is implemented natively, so its effect is
 * not visible in Java.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class ClearTask implements Runnable {

    final EventDispenser dispenser;

    ClearTask(EventDispenser dispenser) {
        this.dispenser = dispenser;
    }

    @Override
    public native void run();

}
