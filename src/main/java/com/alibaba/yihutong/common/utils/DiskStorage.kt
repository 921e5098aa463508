/*
 * Reads the available bytes of the data partition with StatFs and returns them as a Double.
 */
package com.alibaba.yihutong.common.utils

import android.os.Environment
import android.os.StatFs

/**
 * Free bytes on the data partition (MogovDeviceInfo.getFreeDiskStorage).
 */
fun getFreeDiskStorageSync(): Double {
    return StatFs(Environment.getDataDirectory().path).availableBytes.toDouble()
}
