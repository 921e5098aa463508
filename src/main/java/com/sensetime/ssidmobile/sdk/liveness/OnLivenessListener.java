package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.liveness.constants.STFaceStatus;
import com.sensetime.ssidmobile.sdk.liveness.constants.STLivenessStage;
import com.sensetime.ssidmobile.sdk.liveness.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;

/**
 * 活体检测相关接口
 */

public interface OnLivenessListener {

    /**
     * 检测器初始化完成回调
     */
    void onInit(STResult livenessResult);

    /**
     * 更新人脸框位置
     */
    void onUpdateFaceRect(Location[] rect);

    /**
     * 人脸数回调
     */
    void onUpdateFaceCount(int count);

    /**
     * 人脸图片质量当前状态回调
     */
    void onUpdateQualityStatus(@STFaceStatus int status);

    /**
     * 人脸当前阶段回调
     */
    void onUpdateStage(@STLivenessStage int stage);

    /**
     * 活体检测结果回调
     * @param livenessResult    结果
     * @param bestFaceImg       最高分人脸图片
     * @param livenessImg       最高分场景图片
     * @param bestFaceImgs      最高分动作附近的人脸图片
     * @param signedData        加签数据
     */
    void onResult(STResult livenessResult, STResultImage bestFaceImg, STResultImage livenessImg,
                  STResultImage[] bestFaceImgs, STSignedData signedData);

}
