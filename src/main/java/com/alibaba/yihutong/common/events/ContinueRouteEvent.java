/*
 * Serializable event carrying only a route path; the no-argument constructor leaves it null.
 */
package com.alibaba.yihutong.common.events;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ContinueRouteEvent implements Serializable {

    public String path;

    public ContinueRouteEvent(String path) {
        this.path = path;
    }

    public ContinueRouteEvent() {

    }
}
