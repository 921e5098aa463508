/*
 * Base for socket services: each instance is bound to a socket id, a device address, socket
 * parameters and a callback, and runs blocking work through execute on its own thread pool.
 * destroy clears the running flag, lets the subclass release resources in onDestroy, then shuts
 * the pool down, so the instance takes no new tasks afterwards.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import androidx.annotation.NonNull;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.SocketParam;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 实现BluetoothService子类，并通过 {@link #execute(Runnable)} 方法执行耗时任务
 */
public abstract class BluetoothService {

    public static final String TAG = "BluetoothService#Task";

    /**
     * socket唯一标识，用于标识socket任务
     */
    private String mSocketId;

    /**
     * socket 参数
     */
    private SocketParam mSocketParam;

    /**
     * IO 异步执行器 最小线程数2，最大线程数10 存活时间1小时
     */
    private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(2, 10, 1, TimeUnit.HOURS,
            new ArrayBlockingQueue<Runnable>(1),
            new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "IO");
        }
    });

    /**
     * 设备 mac address
     */
    private String mDeviceId;

    private BluetoothSocketCallback mCallback;

    /**
     * Cleared by destroy before onDestroy runs, so a read that fails because its socket was closed
     * can tell a deliberate shutdown from a lost link.
     */
    private boolean mRunning;

    public BluetoothService(String socketId) {
        mSocketId = socketId;
        mRunning = true;
    }

    public void destroy() {
        mRunning = false;
        onDestroy();
        // shutdown refuses new tasks but lets queued and running ones finish, and it does not
        // interrupt a thread blocked in a read.
        mExecutor.shutdown();
    }

    /**
     * 运行任务，不必考虑 {@link Exception} 问题
     *
     * @param runnable 异步任务
     */
    protected void execute(final Runnable runnable) {
        // With a one-slot queue, the first two tasks get threads, a third waits in the slot and a
        // fourth starts a third thread. Once ten threads are busy and the slot is taken, or after
        // destroy, the default policy throws RejectedExecutionException from this call.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Logger.e(TAG, "execute", e);
                }
            }
        });
    }

    protected BluetoothSocketCallback getCallback() {
        return mCallback;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public SocketParam getSocketParam() {
        return mSocketParam;
    }

    protected boolean isRunning() {
        return mRunning;
    }

    /**
     * 绑定 BluetoothDevice 的mac address 以及 与之通信的 socket 参数
     *
     * @param deviceId    BluetoothDevice的mac address
     * @param socketParam 蓝牙socket参数
     */
    public void setParam(String deviceId, SocketParam socketParam) {
        // createBluetoothSocket reads both values later, so call this before connect.
        mDeviceId = deviceId;
        mSocketParam = socketParam;
    }

    public void setCallback(BluetoothSocketCallback callback) {
        mCallback = callback;
    }

    public void setSocketId(String socketId) {
        mSocketId = socketId;
    }

    /**
     * @return 返回socket唯一标识id
     */
    public String socketId() {
        return mSocketId;
    }

    /**
     * 销毁服务，释放资源
     */
    protected abstract void onDestroy();
}
