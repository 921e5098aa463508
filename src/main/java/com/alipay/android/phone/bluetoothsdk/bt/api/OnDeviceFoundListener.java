/*
 * Callback that receives the discovered devices as a single collection of BluetoothDeviceMirror
 * objects.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.BluetoothDeviceMirror;

import java.util.Collection;

/**
 * 设备搜索结果更新接口
 *
 */
public interface OnDeviceFoundListener {

    void onDeviceFound(Collection<BluetoothDeviceMirror> devices);
}
