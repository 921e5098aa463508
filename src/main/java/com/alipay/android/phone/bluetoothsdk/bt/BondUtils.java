/*
 * Static pairing helpers for a BluetoothDevice that start, cancel or remove a bond and supply a
 * PIN, each returning the platform's boolean result and logging it. createBond and setPin call the
 * public API from KitKat and fall back to reflection below it. cancelBondProcess and removeBond
 * always go through reflection. Any exception on a reflective path is caught and logged, and the
 * method returns false, so callers cannot tell a refused request from a failed lookup.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.alipay.android.phone.bluetoothsdk.Logger;

import java.lang.reflect.Method;

public class BondUtils {
    private static final String TAG = "BondUtils";

    /**
     * 发起配对请求。
     * 低于 KITKAT 的系统通过反射调用 createBond。
     *
     * @param device BluetoothDevice
     * @return boolean
     */
    public static boolean createBond(BluetoothDevice device) {
        // From KitKat, createBond is public and is called directly; its result is returned
        // unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean returnValue = device.createBond();
            Logger.d(TAG, "createBond:" + returnValue);
            return returnValue;
        }
        try {
            // Below KitKat, the method is found by reflection; any lookup or invocation exception
            // is logged and ends in the false below.
            Method createBondMethod =
                    BluetoothDevice.class.getMethod("createBond");
            createBondMethod.setAccessible(true);
            boolean returnValue = (Boolean) createBondMethod.invoke(device);
            Logger.d(TAG, "createBond:" + returnValue);
            return returnValue;
        } catch (Exception e) {
            Logger.e(TAG, "createBond", e);
        }
        return false;
    }

    /**
     * 取消配对请求
     */
    public static boolean cancelBondProcess(BluetoothDevice device) {
        // Starts false and stays false if the reflective lookup or call throws; this holds on
        // every API level, because there is no public-API branch.
        boolean result = false;
        try {
            Method createBondMethod =
                    BluetoothDevice.class.getMethod("cancelBondProcess");
            createBondMethod.setAccessible(true);
            result = (Boolean) createBondMethod.invoke(device);
            Logger.d(TAG, "createBond:" + result);
        } catch (Exception e) {
            Logger.e(TAG, "cancelBondProcess", e);
        }
        return result;
    }

    /**
     * 设置配对密钥
     */
    public static boolean setPin(BluetoothDevice device, byte[] pin) {
        // From KitKat, setPin is public; the pin bytes are passed through as given.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean returnValue = device.setPin(pin);
            Logger.e(TAG, "setPin:" + returnValue);
            return returnValue;
        }

        boolean result = false;
        try {
            // 兼容性写法
            Method setPinMethod =
                    BluetoothDevice.class.getDeclaredMethod("setPin", byte[].class);
            result = (Boolean) setPinMethod.invoke(device, pin);
            Logger.e(TAG, "setPin:" + result);
        } catch (Exception e) {
            Logger.e(TAG, "setPin", e);
        }
        return result;
    }

    /**
     * 移除一个配对
     *
     * @see <a href="https://developer.android.com/reference/android/bluetooth/BluetoothDevice"></a>
     */
    public static boolean removeBond(BluetoothDevice device) {
        // Always uses reflection, whatever the API level, so the result is false whenever the
        // lookup or call throws.
        boolean result = false;
        try {
            Method createBondMethod =
                    BluetoothDevice.class.getMethod("removeBond");
            createBondMethod.setAccessible(true);
            result = (Boolean) createBondMethod.invoke(device);
            Logger.d(TAG, "removeBond:" + result);
        } catch (Exception e) {
            Logger.e(TAG, "removeBond", e);
        }
        return result;
    }
}
