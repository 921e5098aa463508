/*
 * Callbacks for a socket's data: BluetoothSocketService calls onListening once reading starts, and
 * onMessage with each chunk read, trimmed to its exact length.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.Response;

/**
 * 消息回报接口
 *
 */
public interface OnMessageListener {

    void onMessage(String socketId, byte[] message);

    void onListening(String socketId);

    void onSendMessage(String socketId, boolean success, Response response);
}
