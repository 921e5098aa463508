/*
 * Queue task that pairs an InputStep with a byte array and is handed the LivenessDetector when it
 * runs.
 */
package com.sensetime.ssidmobile.sdk.liveness;

class LivenessByteRunnableFromInput implements LivenessExecuteQueue.ILivenessRunnable {

    final InputStep step;
    final byte[] bytes;

    LivenessByteRunnableFromInput(InputStep step, byte[] bytes) {
        this.step = step;
        this.bytes = bytes;
    }

    @Override
    public void run(final LivenessDetector detector) {

    }
}
