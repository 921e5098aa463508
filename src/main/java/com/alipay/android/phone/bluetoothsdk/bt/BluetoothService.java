package com.alipay.android.phone.bluetoothsdk.bt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.android.phone.bluetoothsdk.bt.api.BluetoothSocketCallback;
import com.alipay.android.phone.bluetoothsdk.bt.api.LifeCycle;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnBondStateListener;
import com.alipay.android.phone.bluetoothsdk.bt.api.OnSendMessageListener;

import java.util.Collection;
import java.util.List;

/**
 * 蓝牙接口相关逻辑提供
 * {@link BluetoothServiceImpl}
 */
public interface BluetoothService extends LifeCycle {
    
    /**
     * 设置回调处理
     *
     * @param callback 回调接口
     */
    void setBluetoothCallback(BluetoothSocketCallback callback);

    /**
     * 开始查找设备
     *
     * @param allowDuplicatesKey 是否允许重复上报同一个 deviceId（仅安卓支持）
     * @param interval           上报设备的间隔（仅安卓支持）
     * @return 返回支持查找设备的状态
     */
    Response startBluetoothDevicesDiscovery(@Nullable boolean allowDuplicatesKey, @Nullable int interval);

    /**
     * 停止查找设备
     * @return 执行结果
     */
    Response stopBluetoothDevicesDiscovery();

    /**
     * 返回搜索到的设备信息
     * @return 搜索到的设备信息
     */
    Collection<BluetoothDeviceMirror> getBluetoothDevices();

    /**
     * 返回已经连接的设备信息
     * @return 已经连接的设备信息
     */
    List<BluetoothDeviceMirror> getConnectedDevices();

    /**
     * 返回配对的设备列表
     * @return 配对的设备列表
     */
    List<BluetoothDeviceMirror> getBluetoothPairs();

    /**
     * 是否正在搜索设备
     *
     * @return 返回是否正在搜索
     */
    boolean isDiscovery();

    /**
     * 创建一个蓝牙 socket 连接
     */
    Response createBluetoothSocket(@NonNull String deviceId, @NonNull String socketId, @NonNull SocketParam param);

    /**
     * 连接一个蓝牙 socket 连接
     */
    Response connect(@NonNull String socketId);

    /**
     * 关闭一个蓝牙 socket 连接
     */
    Response closeBluetoothSocket(@NonNull String socketId);

    /**
     * 向蓝牙外设写数据
     */
    void write(@NonNull String socketId, @NonNull byte[] value, OnSendMessageListener sendMessageListener);

    /**
     * Starts pairing with deviceId; the result is reported through listener rather than returned.
     */
    void makeBluetoothPair(String deviceId, byte[] pin, int timeout, OnBondStateListener listener);

    /**
     * Cancels a pairing in progress with deviceId; the result is reported through listener.
     */
    void cancelBluetoothPair(String deviceId, OnBondStateListener listener);
}
