/*
 * Wraps another clock and shifts its time by a whole number of minutes stored in the default
 * shared preferences. The stored correction is read once into a cache under a lock. Setting it
 * commits the new value and drops the cache, so the next read reloads it from the store.
 */
package com.alibaba.yihutong.common.melvavo.opt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.VisibleForTesting;

import com.alibaba.yihutong.common.melvavo.opt.time.Clock;

/**
 * 时间同步校验器
 */
public class TotpClock implements Clock {

    @VisibleForTesting
    static final String TIME_CORRECTION_KEY = "timeCorrectionMinutes"; // 时间校正
    private final Clock baseClock;
    private final SharedPreferences prefs;
    private final Object lock = new Object();
    /**
     * Null means not yet loaded; getCorrectionMinutes fills it from the store, using 0 when the
     * key is absent.
     */
    private Integer cachedCorrection; // 校正分钟数的缓存

    public TotpClock(Context context, Clock baseClock) {
        this.baseClock = baseClock;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public long now() {
        long baseTime = this.baseClock.now();
        int correctionMinutes = this.getCorrectionMinutes();
        // Example: a correction of -2 gives a result 120000 ms before the base clock's time.
        return baseTime + 60000L * (long)correctionMinutes;
    }

    public Clock getBaseClock() {
        return this.baseClock;
    }

    public int getCorrectionMinutes() {
        synchronized(this.lock) {
            if (this.cachedCorrection == null) {
                this.cachedCorrection = this.prefs.getInt(TIME_CORRECTION_KEY, 0);
            }

            return this.cachedCorrection;
        }
    }

    public void setCorrectionMinutes(int minutes) {
        synchronized(this.lock) {
            SharedPreferences.Editor editor = this.prefs.edit().putInt(TIME_CORRECTION_KEY, minutes);
            // commit writes synchronously before the cache is cleared, so the reload in
            // getCorrectionMinutes sees the new value.
            editor.commit();
            this.cachedCorrection = null;
        }
    }
}
