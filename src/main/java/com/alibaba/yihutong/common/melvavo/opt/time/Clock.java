/*
 * Supplies the current time in milliseconds; TotpClock adds minute corrections to it, and
 * TotpCountdownTask reads it on every run.
 */
package com.alibaba.yihutong.common.melvavo.opt.time;

public interface Clock {
    long now();
}
