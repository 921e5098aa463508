/*
 * Runnable that carries an EventDispenser and one stage value, both fixed at construction, into
 * its native run.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class StageNotifier implements Runnable {

    final EventDispenser dispenser;
    final int stage;

    StageNotifier(EventDispenser dispenser, int stage) {
        this.dispenser = dispenser;
        this.stage = stage;
    }

    @Override
    public native void run();

}
