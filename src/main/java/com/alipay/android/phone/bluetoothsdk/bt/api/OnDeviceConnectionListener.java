/*
 * Callback that reports whether the connection for a socket id is up.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

/**
 * 设备连接状态更新接口
 *
 */
public interface OnDeviceConnectionListener {

    void onConnectionChanged(String socketId, boolean isConnected);
}
