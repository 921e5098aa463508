/*
 * Callback that receives an error message tied to a socket id.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.Response;

/**
 * 错误回报接口
 */
public interface OnErrorListener {

    void onError(String socketId, Response.Message message);
}
