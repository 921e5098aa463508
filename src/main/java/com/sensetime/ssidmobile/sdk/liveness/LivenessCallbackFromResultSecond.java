/*
 * Second of three TaskCallback adapters over a ResultStep, keeping the step for its onComplete
 * hook.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessCallbackFromResultSecond implements LivenessTaskManager.TaskCallback {

    final ResultStep step;

    LivenessCallbackFromResultSecond(ResultStep step) {
        this.step = step;
    }

    @Override
    public void onComplete() {

    }
}
