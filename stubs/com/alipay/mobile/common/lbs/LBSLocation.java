// Stand-in for the mPaaS LBS location record (the members the LBS proxies use).
package com.alipay.mobile.common.lbs;

public class LBSLocation {
    private double latitude;
    private double longitude;
    private float accuracy;
    private long localTime;
    private long locationtime;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    /** Device clock (ms) when the fix was taken. */
    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public long getLocationtime() {
        return locationtime;
    }

    public void setLocationtime(long locationtime) {
        this.locationtime = locationtime;
    }
}
