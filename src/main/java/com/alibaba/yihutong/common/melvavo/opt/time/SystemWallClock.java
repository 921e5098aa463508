/*
 * Reads the device wall clock as milliseconds since the Unix epoch, with no correction applied.
 */
package com.alibaba.yihutong.common.melvavo.opt.time;

public class SystemWallClock implements Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
