/*
 * Pair of hooks: one sets up with an Android Context, the other releases on teardown.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 与Activity 生命周期绑定
 */
public interface LifeCycle {

    void onCreate(@NonNull Context context);

    void onDestroy();
}
