/*
 * Copies a BluetoothDevice into a plain object with public fields, adding RSSI and advertising
 * fields, and defines equality by device address.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.util.List;
import java.util.Map;

/**
 * describe：添加了RSSI字段的BluetoothDevice
 */
public class BluetoothDeviceMirror {
    public String deviceId;

    public int RSSI;

    public String localName;

    public String name;

    public String deviceName;

    public String type;

    public String advertisData;

    public String manufacturerData;

    public List<String> advertisServiceUUIDs;

    public Map<String , String> serviceData;

    /**
     * name, localName and deviceName all get the device's name. Advertising and manufacturer data
     * start empty, while RSSI, service UUIDs and service data are left for the caller to fill. A
     * null device gives null.
     */
    public static BluetoothDeviceMirror createMirror(BluetoothDevice device) {
        if (device == null) return null;
        BluetoothDeviceMirror mirror = new BluetoothDeviceMirror();
        mirror.deviceId = device.getAddress();
        mirror.localName= device.getName();
        mirror.deviceName = device.getName();
        mirror.name = device.getName();
        mirror.manufacturerData = "";
        mirror.advertisData = "";
        mirror.type = getType(device);
        return mirror;
    }

    /**
     * Returns "classic" or "le". Dual-mode and unknown devices give null, as does every device
     * below API 18, where getType is not available.
     */
    private static String getType(BluetoothDevice device) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return null;
        }
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            return "classic";
        } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            return "le";
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Two mirrors are equal when the address is not null and matches; type, name and RSSI are
        // ignored.
        return deviceId != null && deviceId.equals(((BluetoothDeviceMirror)obj).deviceId);
    }

    @Override
    public int hashCode() {
        return deviceId.hashCode();
    }

}
