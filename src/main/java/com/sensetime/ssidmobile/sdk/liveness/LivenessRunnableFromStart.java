/*
 * Queue task holding a StartStep; the execute queue hands it the LivenessDetector when it runs.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessRunnableFromStart implements LivenessExecuteQueue.ILivenessRunnable {

    final StartStep step;

    LivenessRunnableFromStart(StartStep step) {
        this.step = step;
    }

    @Override
    public void run(final LivenessDetector detector) {

    }
}
