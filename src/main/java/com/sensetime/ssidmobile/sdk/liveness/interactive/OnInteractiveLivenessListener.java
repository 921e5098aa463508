package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.FaceStatus;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.InteractiveResult;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.ResultCode;

/**
 * 状态监听
 */
public interface OnInteractiveLivenessListener {
    /**
     * 交互活体设置成功监听回调
     *
     * @param result 活体检测结果
     */
    void onSuccess(InteractiveResult[] result);

    /**
     * 交互活体设置失败监听回调
     *
     * @param errorCode 活体失败错误码
     * @param result    活体检测结果
     */
    void onFailure(@ResultCode int errorCode, InteractiveResult[] result);

    /**
     * 实时人脸位置检测数量回调
     *
     * @param faceNumber 人脸位置检测数量
     */
    void onFaceCount(int faceNumber);

    /**
     * 实时人脸对比位置回调
     *
     * @param location 实时人脸对比位置回调
     */
    void onFaceLocation(Location location);

    /**
     * 活体状态发生改变监听回调
     *
     * @param status 活体状态
     */
    void onStatusUpdate(@FaceStatus int status);


    /**
     * 设置活体动作信息
     *
     * @param motionType    活体动作类型
     * @param uploadingType 活体动作上传类型 仅针对微表情类型具备
     */
    void onMotionSet(int motionType, int uploadingType);

}
