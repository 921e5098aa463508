/*
 * Holds a creation timestamp and a delay in seconds, and isTimeOut compares the whole seconds
 * elapsed since creation against that delay.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import java.util.concurrent.TimeUnit;

/**
 * 延迟策略数据类
 */
class Delay {

    private final long mStart = System.currentTimeMillis();

    /** 延迟时长，单位秒 */
    private final long mDelay;

    Delay(long delay) {
        mDelay = delay;
    }

    @Override
    public String toString() {
        long now = System.currentTimeMillis();
        return "Delay{" +
                "mStart=" + mStart +
                ", mDelay=" + mDelay +
                ", now=" + now +
                ", cost=" + TimeUnit.MILLISECONDS.toSeconds(now - mStart) +
                '}';
    }

    public boolean isTimeOut() {
        // Elapsed time is cut down to whole seconds and must be strictly greater than the delay.
        // With mDelay 5, 5.9 s gives false and 6 s gives true.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - mStart) - mDelay > 0;
    }
}
