/*
 * Implements TaskProgressListener while holding a single-method TaskCallback. The onTick and
 * onFinish bodies are native, and the taskManager argument is not kept.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class TimerCallbackAdapter implements LivenessTaskManager.TaskProgressListener {

    final LivenessTaskManager.TaskCallback callback;

    TimerCallbackAdapter(LivenessTaskManager taskManager, LivenessTaskManager.TaskCallback taskCallback) {
        this.callback = taskCallback;
    }

    @Override
    public native void onTick(long millisUntilFinished);

    @Override
    public native void onFinish();

}
