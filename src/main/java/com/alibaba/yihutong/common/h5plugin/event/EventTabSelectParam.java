/*
 * Holds a tab position; the no-argument constructor leaves position at 0, and @Keep preserves the
 * class.
 */
package com.alibaba.yihutong.common.h5plugin.event;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class EventTabSelectParam implements Serializable {
    public int position;

    public EventTabSelectParam() {
    }

    public EventTabSelectParam(int position) {
        this.position = position;
    }
}
