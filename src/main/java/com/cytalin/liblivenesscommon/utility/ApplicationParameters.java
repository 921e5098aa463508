/*
 * Holds the shared configuration for face capture and liveness checks as static fields: timing,
 * sample counts, preview and image sizes, JPEG and scaling settings, score thresholds, SDK
 * identifiers and storage paths. Final fields are constants, while the others are plain mutable
 * statics that any caller can change at runtime.
 */
package com.cytalin.liblivenesscommon.utility;

import android.os.Environment;

/**
 * ApplicationParameters 是一些常用全局变量的定义
 */
public class ApplicationParameters {
    // face detection configuration
    public static final long timeoutMillis = 10000;     // 超时时间，单位毫秒
    /**
     * At this interval the 10000 ms timeout spans 50 intervals, well above the minimum of 10
     * samples.
     */
    public static final long frameIntervalMillis = 200; // 时间间隔，单位毫秒
    public static final int minSampleCount = 10;        // 最低需要检测图片数量
    public static final int minFaceCount = 1;           // 至少检测到人脸的副数

    // Debug parameter
    public static final boolean fanpaiEnabled = false;  // 是否启用翻拍验证，默认否
    public static final String fanpaiClsName = "fanpaiCls"; // 翻拍检测模型名称
    /**
     * Non-final, so it can be switched at runtime and the new value is seen by all code that reads
     * it.
     */
    public static boolean debugEnabled = false; // 是否增加debug信息，默认false
    public static boolean modelLoaded = false;  // 本次运行是否初始化模型

    public static final boolean useFrontCamera = true;  // 使用前置摄像头
    public static int cameraCount = 1;

    /**
     * The preview size, minimum size, rotation, quality, scale and offset fields are non-final
     * shared statics, not constants.
     */
    public static int previewWidth = 360;
    public static int previewHeight = 640;
    public static int minWidth = 300;   // 最小宽度
    public static int minHeight = 400;  // 最小高度
    public static final int maxImageWidth = 1920;  // 图片最大宽度

    public static int rotationAngle = 90;
    public static int jpegQuality = 100;
    public static float scaleFactor = 1.0f;
    public static float offsetRatio = 0.f;

    // Verification parameters
    public static final int eyeThreshold = 140;     // Eye score threshold
    public static final int mouthThreshold = 80;    // Mouth score threshold
    public static final int headThreshold = 70;     // Pose consistency threshold

    // SDK information
    public static final String sdkVersion = "1.7.a";
    public static final String sdkChannel = "1";

    public static final int retryCount = 5; // 重试次数

    // 外部存储根目录
    public static final String sdcardPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Built from sdcardPath, which is read from the external storage directory when the class is
     * initialized, so both paths stay fixed for the process.
     */
    public static final String faceModelZipPath = sdcardPath + "/cytalin_face_model.zip"; // 人脸模型zip文件
    public static final String faceModelDirPath = sdcardPath + "/model"; // 模型目录
}
