/*
 * Drives a countdown on the thread that created it. Each run reads the clock, tells the listener
 * when the time-step counter has changed, reports the milliseconds left in the current step and
 * reposts itself on the Handler. start runs the first pass directly. stop only sets a flag, so a
 * pending post still runs once but then neither notifies nor reschedules, and a stopped task
 * cannot be started again.
 */
package com.alibaba.yihutong.common.melvavo.opt;

import android.os.Handler;

import com.alibaba.yihutong.common.melvavo.opt.time.Clock;

public class TotpCountdownTask implements Runnable {
    private TotpCountdownTask.Listener listener;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the task must be
     * built on a thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * Because it matches no real counter, the first run always calls onPeriodChanged before its
     * first tick.
     */
    private long lastCounter = -9223372036854775808L; // no counter seen yet
    private boolean stopped;
    private final TotpCounter counter;
    private final Clock clock;
    private final long periodMillis;

    public TotpCountdownTask(TotpCounter counter, TotpClock clock, long period) {
        this.counter = counter;
        this.clock = clock;
        this.periodMillis = period;
    }

    private void notifyTick(long remainingMillis) {
        if (this.listener != null && !this.stopped) {
            this.listener.onTick(remainingMillis);
        }

    }

    private void notifyPeriodChanged() {
        if (this.listener != null && !this.stopped) {
            this.listener.onPeriodChanged();
        }
    }

    /**
     * Truncates to whole seconds before asking the counter, because TotpCounter works in seconds.
     */
    private long counterFor(long timeMillis) {
        long seconds = Utilities.millisToSeconds(timeMillis);
        return this.counter.counterFor(seconds);
    }

    /**
     * Example: with 30 s steps from zero, time 65400 ms gives counter 2 and a step start of 60 s,
     * so 5400 ms have elapsed.
     */
    private long elapsedInStep(long timeMillis) {
        long stepStart = this.counter.timeForCounter(this.counterFor(timeMillis));
        return timeMillis - Utilities.secondsToMillis(stepStart);
    }

    /**
     * Same example: the next counter, 3, starts at 90 s, which leaves 24600 ms.
     */
    private long remainingInStep(long timeMillis) {
        long nextCounter = this.counterFor(timeMillis) + 1L;
        long nextStart = Utilities.secondsToMillis(this.counter.timeForCounter(nextCounter));
        return nextStart - timeMillis;
    }

    private void scheduleNext() {
        long now = this.clock.now();
        long elapsed = this.elapsedInStep(now);
        long period = this.periodMillis;
        // Aligns the next run to the next period boundary inside the step: a 1000 ms period with
        // 5400 ms elapsed gives a 600 ms delay.
        long delay = this.periodMillis - elapsed % period;
        this.handler.postDelayed(this, delay);
    }

    public void setListener(TotpCountdownTask.Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (this.stopped) {
            throw new IllegalStateException("Task already stopped and cannot be restarted.");
        }else {
            this.run();
        }
    }

    public void stop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        if (!this.stopped) {
            long now = this.clock.now();
            long currentCounter = this.counterFor(now);
            if (this.lastCounter != currentCounter) {
                this.lastCounter = currentCounter;
                this.notifyPeriodChanged();
            }

            long remaining = this.remainingInStep(now);
            this.notifyTick(remaining);
            this.scheduleNext();
        }

    }

    public interface Listener {
        void onTick(long remainingMillis);

        void onPeriodChanged();
    }
}
