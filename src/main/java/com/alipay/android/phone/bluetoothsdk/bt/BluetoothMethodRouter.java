/*
 * Builds Bluetooth RFCOMM client sockets and listening server sockets from a SocketParam by
 * choosing an Android BluetoothDevice or BluetoothAdapter factory method that matches its type,
 * encrypt, auth, port, uuid and name fields. Both builders return null when the device, adapter or
 * param is null, or when no supported combination matches, and log the param as JSON in the second
 * case. Exceptions from the platform or reflective calls are not wrapped but rethrown unchanged
 * through sneakyThrow, so callers may receive checked exceptions that these methods do not
 * declare.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.bluetoothsdk.Logger;

import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothMethodRouter {
    private static final String TAG = "BluetoothMethodRouter";

    /**
     * 创建蓝牙通讯模块
     */
    public static BluetoothSocket createBluetoothSocket(@Nullable BluetoothDevice device, @Nullable SocketParam param) {
        BluetoothSocket socket = null;
        if (device != null && param != null) {
            // Only type 1 is handled; any other type skips every branch, leaves socket null and
            // goes straight to the unknown-param log.
            if (param.type == 1) {
                try {
                    // Secure RFCOMM by service UUID needs encrypt and auth both true, a uuid and
                    // port equal to -1. With encrypt true and auth false, no branch matches and
                    // null is returned.
                    if (param.encrypt && param.auth && param.port == -1 && param.uuid != null) {
                        socket = device.createRfcommSocketToServiceRecord(param.uuid);
                        Logger.d(TAG, "createBluetoothSocket: createRfcommSocketToServiceRecord");
                    } else if (param.encrypt && param.auth && param.uuid == null && param.port != -1) {
                        // createRfcommSocket(int) is looked up by name and signature through
                        // reflection, so a missing method surfaces as NoSuchMethodException
                        // through sneakyThrow. This branch needs a port other than -1 and no uuid.
                        Method m = BluetoothDevice.class.getMethod("createRfcommSocket", int.class);
                        m.setAccessible(true);
                        socket = (BluetoothSocket) m.invoke(device, param.port);
                        Logger.d(TAG, "createBluetoothSocket: createRfcommSocket");
                    } else if (!param.encrypt && !param.auth && param.port == -1 && param.uuid != null) {
                        socket = device.createInsecureRfcommSocketToServiceRecord(param.uuid);
                        Logger.d(TAG, "createBluetoothSocket: createInsecureRfcommSocketToServiceRecord");
                    }
                } catch (Throwable t) {
                    // sneakyThrow throws the original throwable itself and never returns; the
                    // throw keyword here only lets the compiler see the branch end. The caller
                    // gets the exact exception raised, for example an InvocationTargetException
                    // from the reflective call.
                    throw sneakyThrow(t);
                }
            }
            if (socket == null) {
                Logger.d(TAG, "createBluetoothSocket: unknown socket param !" + JSON.toJSON(param));
            }
        }
        return socket;
    }

    /**
     * 监听蓝牙连接服务
     */
    public static BluetoothServerSocket listenBluetoothServerSocket(@Nullable BluetoothAdapter adapter, @Nullable SocketParam param) {
        BluetoothServerSocket bluetoothServerSocket = null;
        if (adapter != null && param != null) {
            if (param.type == 1) {
                try {
                    // Both branches need a non-empty name and a uuid, and auth and encrypt must
                    // agree. Mixed flags, such as auth true and encrypt false, fall through to the
                    // null log below.
                    if (!TextUtils.isEmpty(param.name) && param.uuid != null && param.auth && param.encrypt) {
                        bluetoothServerSocket = adapter.listenUsingRfcommWithServiceRecord(param.name, param.uuid);
                        Logger.d(TAG, "listenBluetoothServerSocket: listenUsingRfcommWithServiceRecord");
                    } else if (!TextUtils.isEmpty(param.name) && param.uuid != null && !param.auth && !param.encrypt) {
                        bluetoothServerSocket = adapter.listenUsingInsecureRfcommWithServiceRecord(param.name, param.uuid);
                        Logger.d(TAG, "listenBluetoothServerSocket: listenUsingRfcommWithServiceRecord");
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
            if (bluetoothServerSocket == null) {
                Logger.d(TAG, "listenBluetoothServerSocket: unknown socket param !" + JSON.toJSON(param));
            }
        }
        return bluetoothServerSocket;
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
