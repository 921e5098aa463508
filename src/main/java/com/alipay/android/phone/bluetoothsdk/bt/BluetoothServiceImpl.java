/*
 * Implements the Bluetooth service by combining the default BluetoothAdapter, discovery,
 * connection and bond receivers, and a concurrent map of socket services keyed by caller-chosen
 * socketId. onCreate gives the context to the receivers and registers the connection and bond
 * receivers; the discovery receiver is only registered when a scan starts. setBluetoothCallback
 * must run before the socket methods, because their error paths call mCallback directly. The
 * wrapped callback logs and forwards every event. When a device disconnects, it also removes and
 * destroys the socket service attached to that device, so the map only holds sockets whose device
 * has not been reported disconnected.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.bluetoothsdk.BluetoothHelper;
import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.api.BluetoothSocketCallback;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnBondStateListener;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnSendMessageListener;
import com.alipay.android.phone.bluetoothsdk.task.BluetoothSocketService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothServiceImpl implements BluetoothService {
    private static final String TAG = "BluetoothServiceImpl";

    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * 蓝牙 socket 服务的管理工具
     */
    private Map<String, BluetoothSocketService> mSocketServiceManager = new ConcurrentHashMap<>();
    /**
     * Set by onCreate; the location-permission check in startBluetoothDevicesDiscovery reads it.
     */
    private Context mContext;
    private BluetoothDiscoveryReceiver mDiscoveryReceiver;
    private BluetoothConnectionReceiver mConnectionReceiver;
    private BluetoothBondReceiver mBondReceiver;
    private BluetoothSocketCallback mCallback;
    /**
     * Guards onCreate against registering receivers twice; onDestroy resets it so a later onCreate
     * sets everything up again.
     */
    private AtomicBoolean mInitialized = new AtomicBoolean(false);

    /**
     * The receivers are only built here; they get a context and registrations in onCreate.
     */
    public BluetoothServiceImpl() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mDiscoveryReceiver = new BluetoothDiscoveryReceiver();
        mConnectionReceiver = new BluetoothConnectionReceiver();
        mBondReceiver = new BluetoothBondReceiver();
    }

    @Override
    public void onCreate(@NonNull Context context) {
        if (mInitialized.get()) {
            return;
        }
        mContext = context;
        mDiscoveryReceiver.onCreate(context);
        mConnectionReceiver.onCreate(context);
        mBondReceiver.onCreate(context);
        // Only the connection and bond receivers are registered now; the discovery receiver
        // registers in startBluetoothDevicesDiscovery with the scan options.
        mConnectionReceiver.registerReceiver();
        mBondReceiver.registerReceiver();
        mInitialized.set(true);
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first so that a later onCreate is not skipped, even though teardown
        // follows.
        mInitialized.set(false);
        stopBluetoothDevicesDiscovery();
        mDiscoveryReceiver.onDestroy();
        mBondReceiver.onDestroy();
        mConnectionReceiver.onDestroy();
        // Each socket service is destroyed before the map is cleared; ConcurrentHashMap iteration
        // tolerates the wrapper removing entries at the same time.
        for (BluetoothSocketService value : mSocketServiceManager.values()) {
            value.destroy();
        }
        mSocketServiceManager.clear();
    }

    @Override
    public void setBluetoothCallback(BluetoothSocketCallback callback) {
        // The same wrapper goes to the discovery and connection receivers, so device-found and
        // connection events pass through its logging and socket cleanup.
        mCallback = createCallbackWrapper(callback);
        mDiscoveryReceiver.setOnDeviceFoundListener(mCallback);
        mConnectionReceiver.setOnDeviceConnectionListener(mCallback);
    }

    /**
     * 开启扫描设备
     */
    @Override
    public Response startBluetoothDevicesDiscovery(boolean allowDuplicatesKey, int interval) {
        // From Android M, discovery results need location permission; without it PERMISSION_DENIED
        // is returned before the adapter is touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !BluetoothHelper.hasLocationPermission(mContext)) {
            return Response.error(Response.PERMISSION_DENIED);
        }
        // Stopping a running scan also unregisters the discovery receiver, so the registration
        // below starts fresh with the new allowDuplicatesKey and interval.
        if (mBluetoothAdapter.isDiscovering()) {
            stopBluetoothDevicesDiscovery();
        }
        mDiscoveryReceiver.registerReceiver(allowDuplicatesKey, interval);
        mBluetoothAdapter.startDiscovery();
        return Response.success();
    }

    /**
     * 关闭扫描设备
     */
    @Override
    public Response stopBluetoothDevicesDiscovery() {
        // The receiver is unregistered before discovery is cancelled; success is returned in every
        // case, including when no scan was running.
        mDiscoveryReceiver.unregisterReceiver();
        mBluetoothAdapter.cancelDiscovery();
        return Response.success();
    }

    @Override
    public List<BluetoothDeviceMirror> getConnectedDevices() {
        List<BluetoothDeviceMirror> mirrors = new ArrayList<>();
        // A service is listed only if it has a socket with a remote device and reports
        // isConnected; services that were created but never connected are left out.
        for (BluetoothSocketService service : mSocketServiceManager.values()) {
            if (service.getBluetoothSocket() != null && service.getBluetoothSocket().getRemoteDevice() != null) {
                BluetoothDevice device = service.getBluetoothSocket().getRemoteDevice();
                if (service.isConnected()) {
                    mirrors.add(BluetoothDeviceMirror.createMirror(device));
                }
            }
        }
        return mirrors;
    }

    @Override
    public Collection<BluetoothDeviceMirror> getBluetoothDevices() {
        return mDiscoveryReceiver.getDeviceMirrors();
    }

    @Override
    public List<BluetoothDeviceMirror> getBluetoothPairs() {
        return mBondReceiver.getBluetoothPairs();
    }

    @Override
    public boolean isDiscovery() {
        return mBluetoothAdapter.isDiscovering();
    }

    @WorkerThread
    @Override
    public Response createBluetoothSocket(@NonNull String deviceId, @NonNull String socketId, @NonNull SocketParam param) {
        // A duplicate socketId is reported twice, to the callback and in the returned error, and
        // the existing service is left unchanged.
        BluetoothSocketService service = mSocketServiceManager.get(socketId);
        if (service != null) {
            mCallback.onError(socketId, Response.SOCKET_EXISTED);
            return Response.error(Response.SOCKET_EXISTED);
        }
        // The service is created with its device and params but not connected; connect(socketId)
        // must be called afterwards.
        service = new BluetoothSocketService(socketId);
        service.setCallback(mCallback);
        service.setParam(deviceId, param);
        mSocketServiceManager.put(socketId, service);
        return Response.success();
    }

    @WorkerThread
    @Override
    public Response connect(@NonNull String socketId) {
        BluetoothSocketService service = mSocketServiceManager.get(socketId);
        if (service == null) {
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            return Response.error(Response.SOCKET_NO_EXISTED);
        }
        // An already connected socket returns success without reconnecting.
        if (service.getBluetoothSocket() != null && service.getBluetoothSocket().isConnected()) {
            return Response.success();
        }
        // An active scan is cancelled before connecting, as Android advises, because discovery
        // slows down RFCOMM connections.
        if (mBluetoothAdapter.isDiscovering()) {
            stopBluetoothDevicesDiscovery();
        }
        service.connect();
        return Response.success();
    }

    @WorkerThread
    @Override
    public Response closeBluetoothSocket(@NonNull String socketId) {
        // The inner close removes and destroys the service. On success, listeners get a
        // closed-state event with CLOSE_BY_API; an unknown id yields SOCKET_NO_EXISTED on both the
        // callback and the response.
        boolean ex = closeBluetoothSocketInner(socketId);
        if (ex) {
            mCallback.onSocketStateChanged(socketId, false, Response.CLOSE_BY_API);
            return Response.success();
        } else {
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            return Response.error(Response.SOCKET_NO_EXISTED);
        }
    }


    @WorkerThread
    @Override
    public void write(@NonNull String socketId, @NonNull byte[] value, OnSendMessageListener listener) {
        // An unknown socketId is reported to the shared callback and to the per-write listener
        // with sendSuccess false; otherwise the write and its result go to the service.
        BluetoothSocketService service = mSocketServiceManager.get(socketId);
        if (service == null) {
            mCallback.onError(socketId, Response.SOCKET_NO_EXISTED);
            listener.onSendMessage(socketId, false, Response.error(Response.SOCKET_NO_EXISTED));
            return;
        }
        service.write(value, listener);
    }

    @Override
    public void makeBluetoothPair(String deviceId, byte[] pin, int timeout, OnBondStateListener listener) {
        // Bonding, including the pin and timeout handling, is delegated to the bond receiver,
        // which reports through the listener.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceId);
        if (device == null) {
            listener.onBondStateChanged(deviceId, Response.error(Response.DEVICE_NOT_FOUND));
            return;
        }
        mBondReceiver.makeBluetoothPair(device, pin, timeout, listener);
    }

    @Override
    public void cancelBluetoothPair(String deviceId, OnBondStateListener listener) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceId);
        if (device == null) {
            listener.onBondStateChanged(deviceId, Response.error(Response.DEVICE_NOT_FOUND));
            return;
        }
        mBondReceiver.cancelBluetoothPair(device, listener);
    }


    /**
     * 创建一个回调包装类，在这里面进行蓝牙模块的管理
     */
    private BluetoothSocketCallback createCallbackWrapper(BluetoothSocketCallback bluetoothSocketCallback) {
        // Each override logs and then forwards to the caller's callback; only onConnectionChanged
        // adds its own behaviour, cleaning up sockets on disconnect.
        return new BluetoothSocketCallback() {

            @Override
            public void onError(String socketId, Response.Message message) {
                Logger.d(TAG, "onError#socketId:" + socketId + "; code:" + message.code + "；message" + message.message);
                bluetoothSocketCallback.onError(socketId, message);
            }

            @Override
            public void onSocketStateChanged(String socketId, boolean isOpen, Response.Message message) {
                Logger.d(TAG, "onSocketStateChanged#socketId:" + socketId + ",isOpen:" + isOpen + ",message:" + message.toString());
                bluetoothSocketCallback.onSocketStateChanged(socketId, isOpen, message);
            }

            @Override
            public void onSendMessage(String socketId, boolean sendSuccess, Response response) {
                Logger.d(TAG, "onSendMessage#socketId:" + socketId + "; success:" + sendSuccess + "; response：" + response.toJSONObject());
                bluetoothSocketCallback.onSendMessage(socketId, sendSuccess, response);
            }

            @Override
            public void onMessage(String socketId, byte[] untrustedEVValue) {
                Logger.d(TAG, "onMessage#socketId:" + socketId + "; bytes:" + new String(untrustedEVValue));
                bluetoothSocketCallback.onMessage(socketId, untrustedEVValue);
            }

            @Override
            public void onListening(String socketId) {
                Logger.d(TAG, "onListening#socketId:");
                bluetoothSocketCallback.onListening(socketId);
            }

            @Override
            public void onDeviceFound(Collection<BluetoothDeviceMirror> deviceMirrors) {
                Logger.d(TAG, "onDeviceFound#deviceMirrors:" + JSON.toJSON(deviceMirrors));
                bluetoothSocketCallback.onDeviceFound(deviceMirrors);

            }

            @Override
            public void onConnectionChanged(String deviceId, boolean isConnected) {
                Logger.d(TAG, "onConnectionChanged#address:" + deviceId + "; isConnected:" + isConnected);
                bluetoothSocketCallback.onConnectionChanged(deviceId, isConnected);
                // Finds the first socket service whose remote device address equals deviceId;
                // services without a socket are skipped.
                String id = null;
                for (BluetoothSocketService service : mSocketServiceManager.values()) {
                    if (service.getBluetoothSocket() != null) {
                        // 查找与这个设备相连的 socket
                        if (TextUtils.equals(service.getBluetoothSocket().getRemoteDevice().getAddress(), deviceId)) {
                            id = service.socketId();
                            break;
                        }
                    }
                }
                // Connect events are only forwarded; cleanup happens only on disconnect.
                if (isConnected) {
                    // 当前连接成功时，不发异常逻辑提醒
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    // 没有 socketId，表示当前设备没有用蓝牙 socket 直连
                    return;
                }
                // Removing before destroying means only one path destroys a service; if
                // closeBluetoothSocket already removed it, this returns here.
                BluetoothSocketService service = mSocketServiceManager.remove(id);
                if (service == null) {
                    return;
                }
                // 通知关闭 socket
                if (service.isConnected()) {
                    mCallback.onSocketStateChanged(id, false, Response.DEVICE_DISCONNECTED);
                }
                // 移除后关闭 socket
                service.destroy();
            }
        };
    }

    /**
     * Returns true only when a service was registered under socketId; it is then out of the map
     * and destroyed.
     */
    private boolean closeBluetoothSocketInner(@NonNull String socketId) {
        BluetoothSocketService service = mSocketServiceManager.remove(socketId);
        if (service == null) {
            return false;
        }
        service.destroy();
        return true;
    }
}
