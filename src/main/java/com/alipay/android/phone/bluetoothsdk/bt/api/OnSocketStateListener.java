package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.Response;

/**
 * Connection state of one socket, keyed by its id.
 */
public interface OnSocketStateListener {

     /**
      * bluetooth socket 连接状态，例如已经断开连接： false
      *
      * @param isConnectedHistory 是否曾经连接上
      * @param message            错误码
      */
    void onSocketStateChanged(String socketId, boolean isConnectedHistory, Response.Message message);
}
