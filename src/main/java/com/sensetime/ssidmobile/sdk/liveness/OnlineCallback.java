/*
 * Callback that hands the data back as bytes when an online-mode upload finishes.
 */
package com.sensetime.ssidmobile.sdk.liveness;

/**
 * 在线模式的回调结构体
 */

public interface OnlineCallback {
    void call(byte[] data);
}
