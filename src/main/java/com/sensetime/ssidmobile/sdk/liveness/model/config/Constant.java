/*
 * Package-private default values that the config Builders start from. Times are in milliseconds,
 * so 10 * 1000L is 10000 ms.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

/**
 * 参数配置
 */

interface Constant {
    boolean ALLOW_HEAD_TILTED = false;
    boolean ALLOW_EYE_OCCLUSION = false;
    boolean ALLOW_MOUTH_OCCLUSION = false;
    boolean ALLOW_EYE_CLOSE = false;
    boolean ALLOW_BROW_OCCLUSION = true;
    boolean ALLOW_MOUTH_OPEN = false;
    boolean ALLOW_FACE_MASK = false;
    long TIMEOUT_MILLIS = 10 * 1000L;
    long MOTION_TIMEOUT_MILLIS = 10 * 1000L;
    long COLOR_TIMEOUT_MILLIS = 5 * 1000L;
    long MIN_DETECT_MILLIS = 3 * 1000L;
    float DARK_THRESHOLD = 0.2f;
    float GLARE_THRESHOLD = 0.8f;
    float BLUR_THRESHOLD = 0.44f;
    float LIVENESS_THRESHOLD = 0.85f;
    boolean IS_DEFAKE = false;
    boolean ALLOW_MULTI_TARGET = true;
    /**
     * These are the four motion codes that MotionConfig.check accepts. MotionConfig.Builder takes
     * this same array object as its default, so writing into it would change every later default.
     */
    int[] MOTIONS = new int[]{
            4,
            8,
            2,
            1
    };
}
