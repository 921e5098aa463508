// Stand-in for the mPaaS device info: the device id is the UTDID; no IMEI is read.
package com.alipay.mobile.common.info;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;

public class DeviceInfo {
    private static DeviceInfo instance;
    private final Context context;
    private String did;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfo createInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public static synchronized DeviceInfo getInstance() {
        return instance;
    }

    public synchronized void refreashUtDid() {
        did = UTDevice.getUtdid(context);
    }

    public synchronized String getmDid() {
        if (did == null) {
            refreashUtDid();
        }
        return did;
    }

    public String getImei() {
        return null;
    }
}
