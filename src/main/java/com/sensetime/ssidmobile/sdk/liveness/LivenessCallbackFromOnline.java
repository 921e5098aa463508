/*
 * Adapts an OnlineStep to LivenessTaskManager.TaskCallback, keeping the step for its onComplete
 * hook.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessCallbackFromOnline implements LivenessTaskManager.TaskCallback {

    final OnlineStep step;

    LivenessCallbackFromOnline(OnlineStep step) {
        this.step = step;
    }

    @Override
    public void onComplete() {

    }
}
