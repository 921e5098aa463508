/*
 * Reports ACL connect and disconnect broadcasts to an OnDeviceConnectionListener as an address and
 * a connected flag. Callers run onCreate to supply the context, set the listener, then call
 * registerReceiver. On API 18 and later only classic devices are passed on.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.api.LifeCycle;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnDeviceConnectionListener;

/**
 * describe:蓝牙连接和断开的监听收发器
 */
public class BluetoothConnectionReceiver extends BroadcastReceiver implements LifeCycle {
    private static final String TAG = "BluetoothConnectionReceiver";
    private Context mContext;
    private OnDeviceConnectionListener mListener;
    private volatile boolean isRegistered;

    @Override
    public void onCreate(@NonNull Context context) {
        this.mContext = context;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) return;
            // getType exists from API 18, so older systems skip this filter and report every
            // device; on newer ones dual-mode, LE and unknown devices are dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                Logger.d(TAG , "intercept bluetooth type except classic.");
                return;
            }
            // Any action that reaches this point is one of the two ACL actions, so not connected
            // means disconnected.
            boolean connected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action);
            Logger.d(TAG, "address:" + device.getAddress() + "; isConnected:" + connected);
            // Checked after logging, so events still show in the log when the listener has been
            // set to null.
            if (mListener == null) return;
            mListener.onConnectionChanged(device.getAddress(), connected);
        }
    }

    public void setOnDeviceConnectionListener(OnDeviceConnectionListener listener) {
        this.mListener = listener;
    }


    public void registerReceiver() {
        // Registration needs both a context and a listener; without either, the call does nothing.
        if (mContext == null || mListener == null) return;
        // Dropping an earlier registration first keeps the receiver registered at most once.
        unregisterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        mContext.registerReceiver(this, intentFilter);
        isRegistered = true;
    }

    public void unregisterReceiver() {
        // Calls after the first do nothing, because isRegistered is reset once the receiver is
        // unregistered.
        if (!isRegistered || mContext == null) return;
        mContext.unregisterReceiver(this);
        isRegistered = false;
    }
}
