/*
 * Adapts a ColorStep to LivenessTaskManager.TaskCallback, keeping the step for its onComplete
 * hook.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessCallbackFromColor implements LivenessTaskManager.TaskCallback {

    final ColorStep step;

    LivenessCallbackFromColor(ColorStep step) {
        this.step = step;
    }

    @Override
    public void onComplete() {

    }
}
