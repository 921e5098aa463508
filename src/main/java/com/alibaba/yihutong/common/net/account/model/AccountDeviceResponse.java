/*
 * Holds one device entry from an account's device list as a Serializable bean with plain getters
 * and setters. @Keep stops shrinking tools from removing or renaming its members, so serializers
 * that work by reflection still see the declared field names.
 */
package com.alibaba.yihutong.common.net.account.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 设备信息
 */
@Keep
public class AccountDeviceResponse implements Serializable {

    private String deviceBrand;
    private String id;
    private String loginTime;
    /**
     * localDeviceTag and localDevice are stored and exposed separately, and nothing in this class
     * ties one to the other.
     */
    private boolean localDeviceTag;
    private boolean localDevice;
    private boolean otherDeviceTag;

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getId() {
        return id;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public boolean isLocalDevice() {
        return localDevice;
    }

    public boolean isLocalDeviceTag() {
        return localDeviceTag;
    }

    public boolean isOtherDeviceTag() {
        return otherDeviceTag;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalDevice(boolean localDevice) {
        this.localDevice = localDevice;
    }

    public void setLocalDeviceTag(boolean localDeviceTag) {
        this.localDeviceTag = localDeviceTag;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setOtherDeviceTag(boolean otherDeviceTag) {
        this.otherDeviceTag = otherDeviceTag;
    }

    /**
     * toString prints only brand, id and login time and leaves out all three boolean flags; id is
     * printed without quotes, unlike the other two strings.
     */
    @Override
    public String toString() {
        return "AccountDeviceResponse{" +
                "deviceBrand='" + deviceBrand + '\'' +
                ", id=" + id +
                ", loginTime='" + loginTime + '\'' +
                '}';
    }
}
