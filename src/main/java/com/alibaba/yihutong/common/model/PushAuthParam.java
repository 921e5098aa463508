/*
 * Serializable parameters for a push authorization request, with preset appId and appKey, plus
 * sign and timestamp.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PushAuthParam implements Serializable {

    public int appId = 0;
    public String appKey = "YOUR_APP_KEY";
    public String sign;
    public long timestamp;
}
