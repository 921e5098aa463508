/*
 * Adapter that gives empty bodies to the connection, discovery, message, error, socket-state and
 * send callbacks, so a listener overrides only what it needs. onListening from OnMessageListener
 * has no body here, so each concrete subclass must implement it.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.BluetoothDeviceMirror;
import com.alipay.android.phone.bluetoothsdk.bt.Response;

import java.util.Collection;

/**
 * socket通信接口，实现此接口便可以接收通信时的回调
 * <p/>
 * 可以只重写自己关注的方法
 */
public abstract class BluetoothSocketCallback implements OnDeviceConnectionListener,
        OnDeviceFoundListener, OnMessageListener, OnErrorListener, OnSocketStateListener {

    @Override
    public void onConnectionChanged(String lastState, boolean isConnected) {

    }

    @Override
    public void onDeviceFound(Collection<BluetoothDeviceMirror> devices) {

    }

    @Override
    public void onMessage(String socketId, byte[] message) {

    }

    @Override
    public void onError(String socketId, Response.Message message) {

    }

    @Override
    public void onSocketStateChanged(String socketId, boolean connected, Response.Message message) {

    }

    @Override
    public void onSendMessage(String socketId, boolean success, Response response) {

    }
}
