/*
 * Adapts a LivenessListenerFromTimer, which wraps a TimerStep, to LivenessTaskManager.TaskCallback
 * so it can take an onComplete hook.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessCallbackFromTimerListener implements LivenessTaskManager.TaskCallback {

    final LivenessListenerFromTimer listener;

    LivenessCallbackFromTimerListener(LivenessListenerFromTimer listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {

    }
}
