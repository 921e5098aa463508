/*
 * First of three TaskCallback adapters over a ResultStep, keeping the step for its onComplete
 * hook.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessCallbackFromResultFirst implements LivenessTaskManager.TaskCallback {

    final ResultStep step;

    LivenessCallbackFromResultFirst(ResultStep step) {
        this.step = step;
    }

    @Override
    public void onComplete() {

    }
}
