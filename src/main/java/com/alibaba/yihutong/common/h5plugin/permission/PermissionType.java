/*
 * Names five permission kinds as short string keys.
 */
package com.alibaba.yihutong.common.h5plugin.permission;

public interface PermissionType {
    String PERMISSION_CALL = "call";
    String PERMISSION_CALENDAR = "calendar";
    String PERMISSION_CAMERA = "camera";
    String PERMISSION_AUDIO = "audio";
    String PERMISSION_STORAGE = "storage";
}
