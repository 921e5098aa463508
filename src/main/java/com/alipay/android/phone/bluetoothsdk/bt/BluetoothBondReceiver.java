/*
 * Pairs and unpairs Bluetooth devices and lists the bonded ones, reporting results through
 * OnBondStateListener as Response values. makeBluetoothPair stores the listener and PIN, starts
 * bonding through BondUtils and arms a timeout on a handler. onReceive passes bond-state
 * broadcasts to handleBondStateChange, which reports the final state, cancels the timeout and
 * drops the listener; it also answers PIN pairing requests with the stored PIN. onCreate must run
 * before pairing because it creates the handler, and registerReceiver must be called for
 * broadcasts to arrive.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.api.LifeCycle;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnBondStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * describe:处理蓝牙配对流程的receiver
 */
public class BluetoothBondReceiver extends BroadcastReceiver implements LifeCycle {
    private static final String TAG = "BluetoothBondReceiver";
    private Context mContext;
    /**
     * Listener of the pairing in progress. makeBluetoothPair sets it and a final bond state clears
     * it; while it is null, broadcasts and the timeout do nothing.
     */
    private OnBondStateListener mListener;
    /**
     * Guards unregisterReceiver so that unregistering happens only after registerReceiver has
     * succeeded.
     */
    private volatile boolean isRegistered;
    /**
     * PIN from the latest makeBluetoothPair call, used for PIN-variant pairing requests; when it
     * is null this class does not answer those requests.
     */
    private byte[] mPin;
    private BondHandler mBondHandler;

    /**
     * Used only for the pairing timeout, so removeCallbacksAndMessages(null) on it cancels exactly
     * that timer.
     */
    private static class BondHandler extends Handler {
        BondHandler(Looper mainLooper) {
            super(mainLooper);
        }
    }

    @Override
    public void onCreate(@NonNull Context context) {
        this.mContext = context;
        // Binds the handler to the looper of the thread that calls onCreate, so the timeout runs
        // on that thread.
        mBondHandler = new BondHandler(Looper.myLooper());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        mContext = null;
    }

    /**
     * 取消配对，取消操作的结果一定会回调，不需要开定时器
     */
    public void cancelBluetoothPair(BluetoothDevice device, OnBondStateListener listener) {
        if (device == null || listener == null) return;
        // A device that is already unbonded counts as success without calling BondUtils, so
        // repeated cancels each report success.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            listener.onBondStateChanged(device.getAddress(), Response.success());
            return;
        }
        boolean success = BondUtils.removeBond(device);
        if (success) {
            listener.onBondStateChanged(device.getAddress(), Response.success());
        } else {
            listener.onBondStateChanged(device.getAddress(), Response.error(Response.CANCEL_PAIR_EXCEPTION));
        }
    }

    /**
     * 获取配对设备列表
     */
    public List<BluetoothDeviceMirror> getBluetoothPairs() {
        // Each bonded device is wrapped as a mirror; RSSI is not set here and stays 0.
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (devices == null || devices.isEmpty()) {
            return new ArrayList<>();
        }
        List<BluetoothDeviceMirror> list = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            list.add(BluetoothDeviceMirror.createMirror(device));
        }
        return list;
    }

    /**
     * 进行蓝牙配对
     *
     * @param device   设备
     * @param pinBytes 密钥
     * @param timeout  超时时间
     */
    public void makeBluetoothPair(final BluetoothDevice device, byte[] pinBytes, int timeout, OnBondStateListener listener) {
        if (device == null || listener == null) return;
        // An already bonded device reports success at once; no listener or PIN is stored and no
        // timer starts.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            listener.onBondStateChanged(device.getAddress(), Response.success());
            return;
        }
        // Stored for onReceive and the timeout. A new call replaces the listener of any earlier
        // pairing, and together with the timer reset below, that earlier listener gets no further
        // result.
        this.mListener = listener;
        this.mPin = pinBytes;
        boolean result = BondUtils.createBond(device);
        Logger.d(TAG, "createBond:" + result);
        // If bonding cannot start, PAIR_EXCEPTION is reported and no timer is armed.
        if (!result) {
            listener.onBondStateChanged(device.getAddress(), Response.error(Response.PAIR_EXCEPTION));
            return;
        }
        // 发起配对后开启超时定时器
        mBondHandler.removeCallbacksAndMessages(null);
        // The timeout is in milliseconds, as postDelayed takes it.
        mBondHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a final bond state has cleared the listener, a timer that still fires
                // stays silent.
                if (mListener == null) return;
                Logger.d(TAG, "bond timeout");
                // The bond attempt is aborted before OPERATION_TIMEOUT is reported; the listener
                // is not cleared here.
                BondUtils.cancelBondProcess(device);
                mListener.onBondStateChanged(device.getAddress(), Response.error(Response.OPERATION_TIMEOUT));
            }
        }, timeout);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // The pairing-request action is matched by its literal string; all other actions are
        // ignored.
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
                && !"android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
            return;
        }
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Broadcasts that arrive while no pairing is in progress are dropped, PIN requests
        // included.
        if (device == null || mListener == null) return;

        Logger.d(TAG, "onReceive" + action);

        switch (action) {
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                // The device is not compared with the one passed to makeBluetoothPair, so a bond
                // change of any device is reported to the current listener.
                handleBondStateChange(device, mListener);
                break;
            case "android.bluetooth.device.action.PAIRING_REQUEST":
                if (mPin != null) {
                    handlePairingRequest(intent, device, mPin);
                }
                break;
            default:
                break;
        }
    }

    public void registerReceiver() {
        if (mContext == null) return;
        // Unregistering first lets registerReceiver be called again without registering twice.
        unregisterReceiver();
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        mContext.registerReceiver(this, intentFilter);
        isRegistered = true;
    }

    public void unregisterReceiver() {
        if (!isRegistered) return;
        // This call needs mContext, which is why onDestroy unregisters before clearing it.
        mContext.unregisterReceiver(this);
        isRegistered = false;
    }

    private void handleBondStateChange(@NonNull BluetoothDevice device,
                                       @NonNull OnBondStateListener listener) {
        // Reads the device's current state rather than a state extra from the intent. NONE is
        // reported as USER_DENIED and BONDED as success; both end the pairing by cancelling the
        // timer and clearing the listener. BONDING is only logged.
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                Logger.d(TAG, "device none");
                listener.onBondStateChanged(device.getAddress(), Response.error(Response.USER_DENIED));
                mBondHandler.removeCallbacksAndMessages(null);
                mListener = null;
                break;
            case BluetoothDevice.BOND_BONDING:
                Logger.d(TAG, "device bonding");
                break;
            case BluetoothDevice.BOND_BONDED:
                Logger.d(TAG, "device boned");
                listener.onBondStateChanged(device.getAddress(), Response.success());
                mBondHandler.removeCallbacksAndMessages(null);
                mListener = null;
                break;
            default:
                break;
        }
    }

    private static void handlePairingRequest(@NonNull Intent intent, @NonNull BluetoothDevice device,
                                             @NonNull byte[] pinBytes) {
        // Only the PIN variant is answered; other variants, and a missing extra that yields ERROR,
        // are ignored.
        int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
        switch (type) {
            case BluetoothDevice.PAIRING_VARIANT_PIN:
                BondUtils.setPin(device, pinBytes);
                break;
            default:
                break;
        }
    }
}
