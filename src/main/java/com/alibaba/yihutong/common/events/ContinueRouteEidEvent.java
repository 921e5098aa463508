/*
 * Serializable event carrying a route path; @Keep stops shrinking from stripping or renaming the
 * class.
 */
package com.alibaba.yihutong.common.events;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ContinueRouteEidEvent  implements Serializable {

    public String path;

    public ContinueRouteEidEvent(String path) {
        this.path = path;
    }

    public ContinueRouteEidEvent() {

    }
}
