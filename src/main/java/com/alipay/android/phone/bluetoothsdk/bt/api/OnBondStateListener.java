/*
 * Callback that reports a pairing result for a socket id, carried as a Response.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.Response;

/**
 * . 设备配对时的接口
 * . 安卓系统蓝牙配对机制，会提供一个配对码，此时需要用户确保配对码与目标设备上的配对码一致，如果不一致就会弹出错误
 * <p>
 * 接入此接口后，如果用户操作配对失败，系统会回调此接口
 * 再次操作配对方法
 */
public interface OnBondStateListener {

    void onBondStateChanged(String socketId, Response response);
}
