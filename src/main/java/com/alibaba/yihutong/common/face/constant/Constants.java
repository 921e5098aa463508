/*
 * Holds the liveness license file name and the file names of the face-analysis models as shared
 * string constants. Each value is an exact file name, so changing one breaks any lookup made by
 * that name.
 */
package com.alibaba.yihutong.common.face.constant;

/**
 * 常量类
 */

public class Constants {

    // 活体检测授权文件名称
    public static final String LIVENESS_LICENSE = "SSID_LIVENESS_INTERACTIVE.lic";

    // 可见光活体检测模型名称
    public static final String RGB_LIVENESS_MODEL = "KM_RGB_Liveness_General_Full_FP32_10.1.62_half_compression_v2_origin.model";

    /**
     * A model file name whose role is not stated here. It is matched as an exact string.
     */
    public static final String AUGUST_FACE_MODEL = "KM_August_Face_Gray_PPL_2.6.3_half_compression_v2_origin.model";

    // 可见光色彩活体检测模型名称
    public static final String COLORFUL_LIVENESS_MODEL = "KM_RGB_ColorfulLiveness_General_FullDiff_FP32_8.0.2_half_compression_v2_origin.model";

    // 人眼状态检测模型名称
    public static final String EYE_STATE_MODEL = "KM_eyestate_ppl_3.6.1_half_compression_v2_origin.model";

    // 关键点遮挡检测模型名称
    public static final String ALIGN_OCCLUSION_MODEL = "KM_Align_occlusion_106_1.19.6.model";

    // 大人脸检测模型名称
    public static final String LARGE_FACE_MODEL = "KM_Hunter_LargeFace_Gray_ppl_9.6.4_half_compression_v2_origin.model";

    // 头部姿态角模型名称
    public static final String HEAD_POSE_MODEL = "KM_Headpose_106_ppl_2.3.0_half_compression_v2_origin.model";

    /**
     * A model file name whose role is not stated here. Like the others, it must match the model
     * file name exactly.
     */
    public static final String PAGEANT_88ID_MODEL = "KM_Pageant_88id_Fcfp32_ppl_1.0.7_half_compression_v2_origin.model";
}
