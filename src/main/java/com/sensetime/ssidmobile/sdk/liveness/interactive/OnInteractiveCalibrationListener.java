package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.CalibrationStatus;

/**
 * 校准监听
 *
 */

public interface OnInteractiveCalibrationListener {

    /**
     * 人脸校准回调
     *
     * @param status 人脸位置校准状态
     */
    void onFaceCalibrate(@CalibrationStatus int status);

}
