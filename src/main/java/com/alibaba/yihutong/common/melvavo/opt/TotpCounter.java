/*
 * Maps a time in seconds to the index of the fixed-length step it falls in, counting from a start
 * time, and maps an index back to the start of its step. Both the time and the start must be
 * non-negative, and the step must be at least one.
 */
package com.alibaba.yihutong.common.melvavo.opt;

public class TotpCounter {
    private final long timeStep;
    private final long startTime;

    private static void checkTime(long time) {
        if (time < 0L) {
            throw new IllegalArgumentException("Negative time: " + time);
        }
    }

    public TotpCounter(long timeStep) {
        this(timeStep, 0L);
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getTimeStep() {
        return this.timeStep;
    }

    public long counterFor(long time) {
        checkTime(time);
        long offset = time - this.startTime;
        // The negative branch rounds down rather than toward zero: with step 30, start 100 and
        // time 99, it gives (-1 - 29) / 30 = -1.
        return offset >= 0L ? offset / this.timeStep : (offset - (this.timeStep - 1L)) / this.timeStep;
    }

    public long timeForCounter(long value) {
        // Inverse of counterFor for the step's first second: with step 30 and start 0, counter 3
        // gives 90.
        return this.startTime + value * this.timeStep;
    }

    public TotpCounter(long timeStep, long startTime) {
        if (timeStep < 1L) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStep);
        }else {
            checkTime(startTime);
            this.timeStep = timeStep;
            this.startTime = startTime;
        }
    }
}
