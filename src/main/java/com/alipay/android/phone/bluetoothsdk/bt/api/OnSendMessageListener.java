/*
 * Per-write callback, through which BluetoothSocketService.write reports whether the bytes were
 * written and flushed.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.Response;

public interface OnSendMessageListener {

    void onSendMessage(String socketId, boolean success, Response response);
}
