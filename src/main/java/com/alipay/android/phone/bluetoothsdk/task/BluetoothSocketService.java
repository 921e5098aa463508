/*
 * Connects to one bonded classic or dual-mode device and exchanges bytes with it over a
 * BluetoothSocket. connect runs on the pool: it builds the socket from the bound address and
 * parameters if none exists, checks bonding, connects, and then queues listenSocket, whose task
 * holds a pool thread in a blocking read loop. write queues a send and reports through its own
 * listener, while errors go to the callback's onError. destroy closes the socket, which ends the
 * read loop quietly.
 */
package com.alipay.android.phone.bluetoothsdk.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import androidx.annotation.Nullable;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.BluetoothMethodRouter;
import com.alipay.android.phone.bluetoothsdk.bt.Response;
import com.alipay.android.phone.bluetoothsdk.bt.SocketParam;
import com.alipay.android.phone.bluetoothsdk.bt.api.BluetoothService;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnSendMessageListener;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 负责socket 连接、通信任务
 *
 */
public class BluetoothSocketService extends BluetoothService {

    /**
     * 关联蓝牙设备
     */
    private BluetoothDevice mBluetoothDevice;

    /**
     * 蓝牙Socket
     */
    private BluetoothSocket mBluetoothSocket;

    /**
     * 构造函数
     *
     * @param socketId 蓝牙socket唯一标识
     */
    public BluetoothSocketService(String socketId) {
        super(socketId);
    }

    /**
     * IOException from close is ignored, and null is a no-op.
     */
    private void closeSocket(BluetoothSocket bluetoothSocket) {
        if (bluetoothSocket == null) {
            return;
        }

        try {
            bluetoothSocket.close();
            Logger.d(TAG, "socket close");
        } catch (IOException e) {
            //ignore
        }
    }

    /**
     * 检查并监听socket
     */
    private void listenSocket() {
        // Runs as a separate task so connect's thread is freed; the read loop then holds this pool
        // thread until the stream ends or fails.
        execute(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                    getCallback().onError(socketId(), Response.NOT_CONNECTED);
                    return;
                }

                // The buffer is at least 1024 bytes; from API 23 (M) on it grows to the socket's
                // maximum receive packet size when that is larger, e.g. 990 keeps 1024 while 2048
                // gives 2048.
                int defaultSize = 1024;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    defaultSize = Math.max(defaultSize, mBluetoothSocket.getMaxReceivePacketSize());
                }
                byte[] bytes = new byte[defaultSize];
                try {
                    getCallback().onListening(socketId());
                    //read 方法是阻塞的方法，直到接收到对端socket发来的数据
                    int length;
                    // A return of -1 means the stream ended, and the loop then stops with no
                    // callback.
                    while ((length = mBluetoothSocket.getInputStream().read(bytes)) != -1) {
                        Logger.d(TAG, "receive#len" + length + "; size:" + defaultSize);
                        // Copies just the bytes read, e.g. a 20-byte read yields a 20-byte array,
                        // because the next read reuses the buffer.
                        byte[] message = new byte[length];
                        System.arraycopy(bytes, 0, message, 0, length);
                        getCallback().onMessage(socketId(), message);
                    }
                } catch (IOException e) {
                    // 这里主动关闭socket，也会执行到这里
                    if (!isRunning()) {
                        Logger.d(TAG, "socket has closed");
                        return;
                    }
                    // The link was lost: the socket is closed but the field still refers to it, so
                    // isConnected then reports false.
                    closeSocket(mBluetoothSocket);
                    getCallback().onError(socketId(), Response.SERVER_SOCKET_INTERRUPTED);
                    Logger.d(TAG, "server socket has intercepted");
                }

            }
        });
    }

    /**
     * 建立蓝牙连接，要么成功要么失败
     */
    public void connect() {
        // The checks and the blocking connect run on a pool thread, so the caller returns at once
        // and results arrive only through the callback.
        execute(new Runnable() {
            @Override
            public void run() {
                // 1. 检查 socket 参数，如果有缺项，抛出错误
                if (mBluetoothSocket == null) {
                    // createBluetoothSocket has already reported its own error through the
                    // callback, so this only logs.
                    if (!createBluetoothSocket()) {
                        Logger.d(TAG, "BluetoothSocket is null");
                        return;
                    }
                }

                // 2. 如果 device 没找到，抛出错误
                if (mBluetoothDevice == null) {
                    getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
                    return;
                }

                // 3. 如果设备未配对，抛出错误
                if (mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // No pairing is started here; the device must already be bonded.
                    getCallback().onError(socketId(), Response.NOT_PAIR);
                    return;
                }

                // 4.检查当前连接状态，如果已经连接，则返回
                if (mBluetoothSocket.isConnected()) {
                    // Returns with no callback and starts no second read loop.
                    return;
                }

                // 5.连接
                try {
                    // Blocks until the link is up, or throws IOException on failure.
                    mBluetoothSocket.connect();
                    getCallback().onSocketStateChanged(socketId(), mBluetoothSocket.isConnected(), Response.CONNECT_ERROR);
                } catch (IOException e) {
                    // A failed connect closes the socket and drops the reference, so the next
                    // connect creates a new socket.
                    closeSocket(mBluetoothSocket);
                    mBluetoothSocket = null;
                    Logger.e(TAG, "connect", e);
                    Response.Message message = Response.CONNECT_ERROR;
                    getCallback().onError(socketId(), message);
                    return;
                }

                // 6.开始监听socket
                listenSocket();
            }
        });
    }

    /**
     * Validates the bound address and device type, then builds the socket through
     * BluetoothMethodRouter; each failure is reported to the callback before false is returned.
     * Runs on the calling thread, which is a pool thread when reached from connect.
     */
    public boolean createBluetoothSocket() {
        // 远端不合法的地址
        String deviceId = getDeviceId();
        // A null address fails, and so does any address not in the form XX:XX:XX:XX:XX:XX with
        // upper-case hex digits.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            getCallback().onError(socketId(), Response.ILLEGAL_DEVICE_ADDRESS);
            return false;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Set before the later checks, so the field stays set even when one of them fails.
        mBluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceId);

        // 远端未检索到
        if (mBluetoothDevice == null) {
            getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
            return false;
        }

        //设备特征类别
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int deviceType = mBluetoothDevice.getType();
            if (deviceType != BluetoothDevice.DEVICE_TYPE_CLASSIC && deviceType != BluetoothDevice.DEVICE_TYPE_DUAL) {
                getCallback().onError(socketId(), Response.DEVICE_NOT_SUPPORT);
                return false;
            }
        }

        SocketParam socketParam = getSocketParam();
        if (socketParam == null) {
            getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
            return false;
        }

        //创建通道
        try {
            // A null result and any exception are both reported as UNKNOWN_SOCKET_PARAM.
            mBluetoothSocket = BluetoothMethodRouter.createBluetoothSocket(mBluetoothDevice, socketParam);
            if (mBluetoothSocket == null) {
                getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "createBluetoothSocket", e);
            getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
            return false;
        }
    }

    @Nullable
    public BluetoothSocket getBluetoothSocket() {
        return mBluetoothSocket;
    }

    public boolean isConnected() {
        return mBluetoothSocket != null && mBluetoothSocket.isConnected();
    }

    @Override
    protected void onDestroy() {
        if (mBluetoothSocket == null) {
            return;
        }

        try {
            //断开连接
            mBluetoothSocket.getInputStream().close();
            mBluetoothSocket.getOutputStream().close();
            mBluetoothSocket.close();
        } catch (IOException e) {
            Logger.e(TAG, "onDestroy", e);
        }


    }

    /**
     * 基于socket 通信建立起来的管道，往设备端发送指令
     *
     * @param message 指令参数内容
     * @param listener 消息发送状态
     */
    public void write(final byte[] message, final OnSendMessageListener listener) {
        // Each call is a separate pool task, so two writes can run on different threads at once.
        execute(new Runnable() {
            @Override
            public void run() {
                // In this case only the callback is told; listener is not called.
                if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                    getCallback().onError(socketId(), Response.NOT_CONNECTED);
                    return;
                }
                OutputStream outputStream;
                try {
                    outputStream = mBluetoothSocket.getOutputStream();
                    outputStream.write(message);
                    outputStream.flush();
                    listener.onSendMessage(socketId(), true, Response.success());
                } catch (IOException e) {
                    // A failed write is reported twice: to the callback's onError, and to listener
                    // with success false.
                    getCallback().onError(socketId(), Response.WRITE_ERROR);
                    listener.onSendMessage(socketId(), false, Response.error(Response.WRITE_ERROR));
                }
            }
        });
    }
}
