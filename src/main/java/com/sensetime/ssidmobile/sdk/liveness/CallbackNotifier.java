/*
 * Runnable that keeps the EventDispenser it was built with; its run body is native code.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class CallbackNotifier implements Runnable {

    final EventDispenser dispenser;

    CallbackNotifier(EventDispenser dispenser) {
        this.dispenser = dispenser;
    }

    @Override
    public native void run();

}
