package com.sensetime.ssidmobile.sdk.liveness;

/**
 * 在线模式时的数据源结构体
 */

public interface OnOnlineDataSourceListener {
    /**
     * 在线模式中，上传数据
     *
     * @param receiver       待上传的数据
     * @param onlineCallback 完成后的回调
     */
    void uploadData(byte[] receiver, OnlineCallback onlineCallback);
}
