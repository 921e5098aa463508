/*
 * Collects devices found by Bluetooth discovery and delivers them to an OnDeviceFoundListener in
 * batches. onReceive turns each ACTION_FOUND into a BluetoothDeviceMirror with RSSI and hands it
 * to ScannerHandler. ScannerHandler caches devices by address plus type and flushes either at
 * once, when the interval is 0, or on a repeating main-thread timer. When discovery finishes, it
 * is restarted and the receiver re-registered, until unregisterReceiver stops the broadcasts. The
 * call order is onCreate, setOnDeviceFoundListener, then registerReceiver, which resets the cache
 * and copies the listener into the handler.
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
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alipay.android.phone.bluetoothsdk.Logger;
import com.alipay.android.phone.bluetoothsdk.bt.api.LifeCycle;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnDeviceFoundListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * describe:蓝牙搜索广播接收器
 */
public class BluetoothDiscoveryReceiver extends BroadcastReceiver implements LifeCycle {
    private static final String TAG = "BluetoothDiscoveryReceiver";
    private ScannerHandler mScannerHandler;
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private OnDeviceFoundListener mListener;
    private volatile boolean mRegistered;

    /**
     * Runs on the main looper; onReceive and handleMessage both touch its cache and settings from
     * the main thread.
     */
    private static class ScannerHandler extends Handler {
        private static final int FLUSH_DATA = 1;

        /**
         * 两次flush之间的间隔时间
         */
        private int mInterval;

        /**
         * 缓存设备映射
         */
        private Map<String, BluetoothDeviceMirror> mDeviceMap = new ArrayMap<>();

        /**
         * 缓存这次设备映射新增的镜像列表
         */
        private List<BluetoothDeviceMirror> mIncreasedDeviceMirror = new ArrayList<>();

        /**
         * 回调接口
         */
        private OnDeviceFoundListener mListener;

        /**
         * 是否允许重复键（设备地址+设备类型）
         */
        private boolean mAllowDuplicatesKey;

        ScannerHandler(Looper looper) {
            super(looper);
        }

        private void cancelFlush() {
            removeMessages(FLUSH_DATA);
        }

        private void prepareNextFlush() {
            // An interval of 0 means no timer; flushing then happens on each found device through
            // flush(false).
            if (mInterval == 0) return;
            // The delay is in milliseconds.
            sendEmptyMessageDelayed(FLUSH_DATA, mInterval);
        }

        void addBluetoothDeviceMirror(BluetoothDeviceMirror mirror) {
            if (mirror ==null) return;
            // The key joins the address and the type string, so one address seen as classic and as
            // LE gives two entries; a null type appends "null".
            String key = mirror.deviceId + mirror.type;
            // A device counts as new only the first time its key appears. Later sightings just
            // replace the stored mirror, for example with a newer RSSI. With duplicates allowed,
            // the pending list is not used.
            if (!mAllowDuplicatesKey && !mDeviceMap.containsKey(key)) {
                mIncreasedDeviceMirror.add(mirror);
            }
            mDeviceMap.put(key, mirror);
        }

        /**
         * Empties both caches; registerReceiver calls this so each new scan starts from nothing.
         */
        public void clear() {
            if (!mDeviceMap.isEmpty()) {
                mDeviceMap.clear();
            }
            if (!mIncreasedDeviceMirror.isEmpty()) {
                mIncreasedDeviceMirror.clear();
            }
        }

        /**
         * 将数据推送到外部
         */
        void flush(boolean force) {
            // With a timer running, calls from onReceive pass force=false and return here, leaving
            // delivery to handleMessage; with an interval of 0, every call delivers.
            if (mInterval != 0 && !force) return;
            if (mListener == null) return;
            if (mIncreasedDeviceMirror.isEmpty() && mDeviceMap.isEmpty()) {
                return;
            }
            List<BluetoothDeviceMirror> flushData = new ArrayList<>();
            // With duplicates allowed, every cached device is sent on each flush. Otherwise only
            // devices added since the last flush are sent, and the pending list is emptied. For
            // example, finding A, B, then A again within one interval yields [A, B], and the next
            // tick sends nothing.
            if (mAllowDuplicatesKey) {
                flushData.addAll(mDeviceMap.values());
            } else {
                flushData.addAll(mIncreasedDeviceMirror);
                mIncreasedDeviceMirror.clear();
            }
            // Nothing new since the last flush means no callback.
            if (flushData.isEmpty()) return;
            Logger.d(TAG, "flush data:" + flushData.size());
            mListener.onDeviceFound(flushData);
        }

        public Collection<BluetoothDeviceMirror> getScanDevices() {
            return mDeviceMap.values();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick delivers and then schedules the next, so the timer repeats until
            // cancelFlush removes the pending message.
            if (msg.what == FLUSH_DATA) {
                flush(true);
                prepareNextFlush();
            }
        }

        public void setAllowDuplicatesKey(boolean allowDuplicatesKey) {
            this.mAllowDuplicatesKey = allowDuplicatesKey;
        }

        public void setInterval(int mInterval) {
            this.mInterval = mInterval;
        }

        void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
            this.mListener = listener;
        }
    }

    private void registerReceiverInner() {
        Logger.d(TAG, "registerReceiverInner");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(this, intentFilter);
        mRegistered = true;
    }

    private void unregisterReceiverInner() {
        if (!mRegistered) return;
        mContext.unregisterReceiver(this);
        mRegistered = false;
    }

    public Collection<BluetoothDeviceMirror> getDeviceMirrors() {
        return mScannerHandler.getScanDevices();
    }

    @Override
    public void onCreate(@NonNull Context context) {
        this.mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mScannerHandler = new ScannerHandler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver needs mContext, so the context is cleared only afterwards.
        unregisterReceiver();
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                Logger.d(TAG, "start discovery");
                break;
            case BluetoothDevice.ACTION_FOUND:
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) return;
                BluetoothDeviceMirror bluetoothDeviceMirror = BluetoothDeviceMirror.createMirror(device);
                // RSSI arrives as a short extra; a missing extra, or missing extras as a whole,
                // reads as 0.
                bluetoothDeviceMirror.RSSI = (intent.getExtras() != null) ?
                        (int) intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI) : 0;
                mScannerHandler.addBluetoothDeviceMirror(bluetoothDeviceMirror);
                // 在循环发现情况下不能调用同步flush，使用异步flush
                // 在扫描一次情况下需要进行一次同步flush，否则不能通过interval=0来触发
                mScannerHandler.flush(false);
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                Logger.d(TAG, "finish discovery");
                // 不通知调用者，内部自己重启
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothAdapter.startDiscovery();
                // The receiver is unregistered and registered again after the restart; the cached
                // devices and the flush timer are kept.
                unregisterReceiverInner();
                registerReceiverInner();
                break;
            default:
                break;
        }
    }

    /**
     * 注册监听
     * @param allowDuplicatesKey 为true时每次flush上报全部已发现设备，否则只上报新发现的设备
     * @param interval 多次flush之间的间隔时间
     */
    public void registerReceiver(boolean allowDuplicatesKey, int interval) {
        // Does nothing before onCreate or after onDestroy, when mContext is null.
        if (mContext == null) return;
        // Stops the old registration and timer before the cache is cleared and the new settings
        // apply.
        unregisterReceiver();
        mScannerHandler.clear();
        mScannerHandler.setInterval(interval);
        // 是否允许重复地址上报
        mScannerHandler.setAllowDuplicatesKey(allowDuplicatesKey);
        // The listener is copied into the handler here, so a listener set after this call takes
        // effect only on the next registerReceiver.
        mScannerHandler.setOnDeviceFoundListener(mListener);
        registerReceiverInner();
        // interval不为0时开启定时flush
        mScannerHandler.prepareNextFlush();
    }

    public void setOnDeviceFoundListener(@NonNull OnDeviceFoundListener listener) {
        this.mListener = listener;
    }

    public void unregisterReceiver() {
        Logger.d(TAG, "unregisterReceiver");
        // Stops only the broadcasts and the timer; discovery itself is not cancelled, and the
        // cache keeps its devices for getDeviceMirrors.
        unregisterReceiverInner();
        mScannerHandler.cancelFlush();
    }
}
