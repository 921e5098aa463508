/*
 * Adapts a TimerStep to LivenessTaskManager.TaskProgressListener, with an onTick hook given the
 * remaining value and an onFinish hook.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessListenerFromTimer implements LivenessTaskManager.TaskProgressListener {

    final TimerStep step;

    LivenessListenerFromTimer(TimerStep step) {
        this.step = step;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long remaining) {

    }
}
