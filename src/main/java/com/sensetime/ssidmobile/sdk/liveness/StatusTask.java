/*
 * Runnable that holds an EventDispenser and one status int, both final, for use by its native run.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class StatusTask implements Runnable {

    final EventDispenser dispenser;
    final int status;

    StatusTask(EventDispenser dispenser, int status) {
        this.dispenser = dispenser;
        this.status = status;
    }

    @Override
    public native void run();

}
