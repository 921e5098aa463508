/*
 * Reports whether the device's declared OpenGL ES level is at least 3.0; MediaPlayerImpl uses this
 * to decide whether to load pbo_jni.
 */
package com.alipay.mobile.nebulauc.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.alipay.mobile.nebula.util.H5Log;

/**
 * 用于工具判断
 */
public class VideoUtils {
    private static final String TAG = "VideoUtils";

    //判断是否支持OpenGL ES 3.0
    public static boolean supportGles30(Context context) {

        final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo info = am.getDeviceConfigurationInfo();

        // reqGlEsVersion keeps the major version in its upper 16 bits and the minor in the lower
        // 16, so 0x30000 is 3.0, 0x30001 passes and 0x20000 fails.
        boolean supportEs3 = info.reqGlEsVersion >= 0x30000;
        H5Log.d(TAG, "reqGlEsVersion: 0x" + Integer.toHexString(info.reqGlEsVersion));
        return supportEs3;
    }
}
