// Stand-in for the mPaaS LBS location request (the options the LBS proxies set).
package com.alipay.mobile.common.lbs;

import java.util.Map;

public class LBSLocationRequest {
    private boolean onceLocation = true;
    private boolean isHighAccuracy;
    private boolean needAddress;
    private boolean needSpeed;
    private long cacheTimeInterval;
    private long callbackInterval;
    private long timeOut;
    private int reGeoLevel;
    private String bizType;
    private Map<String, Object> extraInfo;

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setIsHighAccuracy(boolean isHighAccuracy) {
        this.isHighAccuracy = isHighAccuracy;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedSpeed(boolean needSpeed) {
        this.needSpeed = needSpeed;
    }

    /** A cached location older than this many ms is not good enough; 0 accepts any age. */
    public long getCacheTimeInterval() {
        return cacheTimeInterval;
    }

    public void setCacheTimeInterval(long cacheTimeInterval) {
        this.cacheTimeInterval = cacheTimeInterval;
    }

    public void setCallbackInterval(long callbackInterval) {
        this.callbackInterval = callbackInterval;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setReGeoLevel(int reGeoLevel) {
        this.reGeoLevel = reGeoLevel;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setExtraInfo(Map<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }
}
