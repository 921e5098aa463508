/*
 * Third of three TaskCallback adapters over a ResultStep, keeping the step for its onComplete
 * hook.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessCallbackFromResultThird implements LivenessTaskManager.TaskCallback {

    final ResultStep step;

    LivenessCallbackFromResultThird(ResultStep step) {
        this.step = step;
    }

    @Override
    public void onComplete() {

    }
}
