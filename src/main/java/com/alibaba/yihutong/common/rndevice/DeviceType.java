/*
 * Each constant carries a fixed string in value. UNKNOWN's is lowercase, while the other three are
 * capitalized.
 */
package com.alibaba.yihutong.common.rndevice;

/**
 * Kind of device, as DeviceTypeResolver classifies it; value is the name reported to H5 (getAppInfo).
 */
public enum DeviceType {
    TV("Tv"), TABLET("Tablet"), HANDSET("Handset"), UNKNOWN("unknown");

    public final String value;

    DeviceType(String value) {
        this.value = value;
    }
}
