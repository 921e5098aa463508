/*
 * Carries the options for one-shot, continuous and reverse-geocode location calls. A private
 * Builder, reached through newMPRequestParams, gathers the values, and build copies them into a
 * new instance. Public setters can still change an instance after it is built. Times are in
 * milliseconds, and the re-geocode level uses the codes listed on mReGeoCodeLevel.
 */
package com.alipay.mobile.mpaas;

import com.alipay.mobile.common.lbs.LBSLocation;

import java.util.concurrent.TimeUnit;

public class MPRequestParams {
    private boolean highAccuracy;
    private long cacheTime;
    private long overTime;
    private boolean needAddress;
    private int callbackInterval;
    private String bizType;
    private boolean needSpeed;
    private boolean isH5;
    private boolean wifiScan;
    private boolean locationFromAmapApp;
    private float minDistance;
    private int mRequestRule;
    /**
     * Level对应表：
     * 1-大洲，2-国家，3-一级地名（省或直辖市），4-二级地名（市），5-三级地名（区或县城），6-四级地名（镇等）
     * 10-街道信息，11-周边poi信息
     */
    private int mReGeoCodeLevel;
    private LBSLocation LBSLocation;

    public static Builder newMPRequestParams() {
        return new Builder();
    }

    public String getBizType() {
        return bizType;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public int getCallbackInterval() {
        return callbackInterval;
    }

    public LBSLocation getLBSLocation() {
        return LBSLocation;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public long getOverTime() {
        return overTime;
    }

    /**
     * This and getReGeoLevel read the same field, and both matching setters write it.
     */
    public int getReGeoCodeLevel() {
        return mReGeoCodeLevel;
    }

    public int getReGeoLevel() {
        return mReGeoCodeLevel;
    }

    public int getRequestRule() {
        return mRequestRule;
    }

    public boolean isH5() {
        return isH5;
    }

    public boolean isHighAccuracy() {
        return highAccuracy;
    }

    public boolean isLocationFromAmapApp() {
        return locationFromAmapApp;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public boolean isNeedSpeed() {
        return needSpeed;
    }

    public boolean isWifiScan() {
        return wifiScan;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Writes the same field as the long overload; the int is widened, so the value is still in
     * milliseconds.
     */
    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setCallbackInterval(int callbackInterval) {
        this.callbackInterval = callbackInterval;
    }

    public void setH5(boolean h5) {
        isH5 = h5;
    }

    public void setHighAccuracy(boolean highAccuracy) {
        this.highAccuracy = highAccuracy;
    }

    public void setLBSLocation(com.alipay.mobile.common.lbs.LBSLocation LBSLocation) {
        this.LBSLocation = LBSLocation;
    }

    public void setLocationFromAmapApp(boolean locationFromAmapApp) {
        this.locationFromAmapApp = locationFromAmapApp;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedSpeed(boolean needSpeed) {
        this.needSpeed = needSpeed;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    /**
     * The int is widened into the same long field as the long overload.
     */
    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void setReGeoCodeLevel(int reGeoLevel) {
        this.mReGeoCodeLevel = reGeoLevel;
    }

    public void setReGeoLevel(int reGeoLevel) {
        this.mReGeoCodeLevel = reGeoLevel;
    }

    public void setRequestRule(int requestRule) {
        this.mRequestRule = requestRule;
    }

    public void setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
    }

    /**
     * Copies every Builder field into the new object, so later changes to the Builder do not
     * affect it.
     */
    private MPRequestParams(Builder builder) {
        cacheTime = TimeUnit.SECONDS.toMillis(30);
        overTime = TimeUnit.SECONDS.toMillis(31);
        needAddress = true;
        isH5 = false;
        wifiScan = false;
        locationFromAmapApp = false;
        mRequestRule = 0;
        callbackInterval = 0;
        // The assignments that follow replace each starting value above with the Builder's value.
        // Unless the Builder set them, a built object therefore has cacheTime 0, overTime 0 and
        // needAddress false, not 30000, 31000 and true.
        highAccuracy = builder.highAccuracy;
        cacheTime = builder.cacheTime;
        overTime = builder.overTime;
        needAddress = builder.needAddress;
        bizType = builder.bizType;
        needSpeed = builder.needSpeed;
        isH5 = builder.isH5;
        wifiScan = builder.wifiScan;
        locationFromAmapApp = builder.locationFromAmapApp;
        minDistance = builder.minDistance;
        mRequestRule = builder.mRequestRule;
        mReGeoCodeLevel = builder.reGeoLevel;
        LBSLocation = builder.LBSLocation;
        callbackInterval = builder.callbackInterval;

    }

    /**
     * Each field starts at the Java default of 0, false or null. Every setter returns the Builder
     * for chaining, and build can be called more than once to make separate objects.
     */
    public static final class Builder {
        private boolean highAccuracy;
        private long cacheTime;
        private long overTime;
        private boolean needAddress;
        private String bizType;
        private boolean needSpeed;
        private boolean isH5;
        private boolean wifiScan;
        private boolean locationFromAmapApp;
        private int callbackInterval;
        private float minDistance;
        private int mRequestRule;
        private int reGeoLevel;
        private LBSLocation LBSLocation;

        /**
         * Private, so instances come only from MPRequestParams.newMPRequestParams.
         */
        private Builder() {
        }

        /**
         * Named after the type it sets. doRequestGeo(double, double, int) uses it to pass the
         * coordinates to reverse-geocode.
         */
        public Builder LBSLocation(LBSLocation val) {
            LBSLocation = val;
            return this;
        }

        public Builder bizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public MPRequestParams build() {
            return new MPRequestParams(this);
        }

        public Builder cacheTime(long val) {
            cacheTime = val;
            return this;
        }

        public Builder callbackInterval(int val) {
            callbackInterval = val;
            return this;
        }

        public Builder highAccuracy(boolean val) {
            highAccuracy = val;
            return this;
        }

        public Builder isH5(boolean h5) {
            isH5 = h5;
            return this;
        }

        public Builder locationFromAmapApp(boolean val) {
            locationFromAmapApp = val;
            return this;
        }

        public Builder mRequestRule(int val) {
            mRequestRule = val;
            return this;
        }

        public Builder minDistance(float val) {
            minDistance = val;
            return this;
        }

        public Builder needAddress(boolean val) {
            needAddress = val;
            return this;
        }

        public Builder needSpeed(boolean val) {
            needSpeed = val;
            return this;
        }

        public Builder overTime(long val) {
            overTime = val;
            return this;
        }

        public Builder reGeoLevel(int reGeoLevel) {
            this.reGeoLevel = reGeoLevel;
            return this;
        }

        public Builder wifiScan(boolean val) {
            wifiScan = val;
            return this;
        }
    }
}
