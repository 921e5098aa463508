package com.alibaba.yihutong.common.rndevice;

/**
 * Kind of device, as DeviceTypeResolver classifies it.
 */
public enum DeviceType {
    TV, TABLET, HANDSET, UNKNOWN
}
