/*
 * Timer2 subclass whose total and interval come from the timeOut and checkInterval arguments. Of
 * the remaining constructor arguments, only the progress listener is kept.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class RepeatingTimer extends LivenessTaskManager.Timer2 {

    final LivenessTaskManager.TaskProgressListener listener;

    RepeatingTimer(LivenessTaskManager taskManager, long timeOut, long checkInterval, LivenessTaskManager.TaskProgressListener tickListener) {
        super(timeOut, checkInterval);
        this.listener = tickListener;
    }

    @Override
    public native void a(long millisUntilFinished);

    @Override
    public native void b();

}
