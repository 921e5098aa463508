/*
 * Reads the manufacturer, model and OS release from android.os.Build and packs them, with a fixed
 * OS name, into a JSON string.
 */
package com.cytalin.liblivenesscommon.utility;

import android.os.Build;

import com.cytalin.libcommon.utility.LogUtil;

import org.json.JSONObject;

/**
 * 获取设备信息
 */
public class CytalinDeviceInfoUtil {
    private static  String logTag = "CytalinDeviceInfoUtil";

    /**
     * If a put throws, the error is logged and the keys added so far are still returned, so the
     * result is at worst "{}".
     */
    public static String getDeviceInfoJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("manufacturer",getManufacturer());
            jsonObject.put("model",getModel());
            jsonObject.put("osname",getOsName());
            jsonObject.put("osversion",getOsVersion());
        } catch (Exception e) {
            LogUtil.error(logTag,e.getLocalizedMessage());
        }
        return jsonObject.toString();
    }
    public static String getManufacturer(){
        return Build.MANUFACTURER;
    }
    public static String getModel(){
            return Build.MODEL;
    }
    public static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }
    /**
     * Always returns an empty string; no identifier is read.
     */
    public static String getDeviceUid(){
        return "";
    }
    public static String getOsName(){
        return  "Android" ;
    }

}
