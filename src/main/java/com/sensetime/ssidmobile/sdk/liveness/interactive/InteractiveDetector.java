package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.InteractiveResult;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.Locations;
import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.constants.STPixelFormat;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ThresholdConfig;

/**
 * 交互活体原子检测器
 */

public final class InteractiveDetector extends STHandler {

    /**
     * 设置相关动作检测信息的关联的监听器
     */
    public interface InteractivePhaseStatusListener {

    }

    /**
     * 动作检测阶段状态监听器
     */
    public InteractivePhaseStatusListener mInteractivePhaseStatusListener;

    /**
     * 动作交互默认超时时间3000ms
     */
    public final int DEFAULT_DETECT_TIMEOUT = 3000;

    /**
     * 动作交互默认的动作序列
     */
    public final int DEFAULT_MOTIONS[] =
            new int[]{1, 2, 3, 4};

    /**
     * 检测的时间
     */
    public int mDetectTimeout = DEFAULT_DETECT_TIMEOUT;

    /**
     * 构造函数
     */
    public InteractiveDetector() {
    }

    /**
     * 构造函数
     *
     * @param modelsConfig     活体检测模型路径配置对象
     * @param thresholdsConfig 活体检测配置参数对象
     * @throws STException STException
     */
    public InteractiveDetector(final ModelsConfig modelsConfig, final ThresholdConfig thresholdsConfig)
            throws STException {
        // Every path and threshold is read from the two config objects before the native call, so
        // a null ModelsConfig, ThresholdConfig or ColorfulConfig throws NullPointerException here,
        // not STException. The argument order must match the native signature exactly: the
        // booleans, floats and ints are positional, and swapping two of the same type would
        // compile but pass wrong settings. The no-argument constructor skips this call entirely,
        // so such an instance has no native detector set up.
        kechocde(modelsConfig.getHunterModelPath(), modelsConfig.getAugustModelPath(),
                modelsConfig.getAlignModelPath(), modelsConfig.getHeadPoseModelPath(),
                modelsConfig.getPageantModelPath(), modelsConfig.getEyeStateModelPath(),
                modelsConfig.getLivenessModelPath(), thresholdsConfig.isAngleEnable(),
                thresholdsConfig.isBrowOcclusionEnable(), thresholdsConfig.isEyeOcclusionEnable(),
                thresholdsConfig.isMouthOcclusionEnable(), thresholdsConfig.isMouthOpenEnable(),
                thresholdsConfig.getOverDarkThreshold(), thresholdsConfig.getOverGlareThreshold(),
                thresholdsConfig.getBlurThreshold(), thresholdsConfig.getLivenessThreshold(),
                thresholdsConfig.isMultipleDetectEnable(), thresholdsConfig.isAllowEyeClose(),
                thresholdsConfig.getColorfulConfig().isColorfulEnable(),
                thresholdsConfig.getColorfulConfig().getColorfulNumber(),
                thresholdsConfig.getColorfulConfig().getColorfulFrame(),
                thresholdsConfig.getColorfulConfig().getColorfulTimeInterval());
    }

    /**
     * 用模型路径和阈值配置初始化本地检测器
     */
    private native void kechocde(String hunterModelPath, String augustModelPath, String alignModelPath,
            String headPoseModelPath, String pageantModelPath, String eyeStateModelPath,
            String livenessModelPath, boolean angleEnable, boolean browOcclusionEnable,
            boolean eyeOcclusionEnable, boolean mouthOcclusionEnable, boolean mouthOpenEnable,
            float overDarkThreshold, float overGlareThreshold, float blurThreshold, float livenessThreshold,
            boolean multipleDetectEnable, boolean allowEyeClose, boolean colorfulEnable,
            int colorfulNumber, int colorfulFrame, int colorfulTimeInterval) throws STException;

    /**
     * 初始化成功后，检测图像元素的方位，位置大小等信息
     *
     * @param data  图像数据
     * @param pixel 图像像素格式
     * @param width 图像宽
     * @param height 图像高
     * @return Locations 各个关键元素（人脸框，眼睛位置，脸颊位置等）对应的数组对象，该对象会返回给上一层调用者
     * @throws STException STException
     */
    public native Locations ljnpz(final byte[] data, @STPixelFormat int pixel, int width, int height)
            throws STException;

    /**
     * 设置检测区域
     *
     * @param left   左
     * @param top 上
     * @param right  右
     * @param bottom 下
     */
    public native void uwucb(final int left, final int top, final int right, final int bottom);

    /**
     * 设置窗口顺时针旋转的角度
     *
     * @param orientation 顺时针旋转的角度
     * @throws STException STException
     */
    public native void mwuwt(@STImageOrientation int orientation) throws STException;

    /**
     * 设置检测比例
     *
     * @param detectRatio 检测比例
     */
    public native void eagkw(float detectRatio);

    /**
     * 设置动作序列
     *
     * @param motions 动作序列
     * @throws STException STException
     */
    public native void bikyr(final int[] motions) throws STException;

    /**
     * 开始或停止检测
     *
     * @throws STException STException
     */
    public native void porfo() throws STException;

    /**
     * 开始或停止检测
     *
     * @throws STException STException
     */
    public native void nwosp() throws STException;

    /**
     * 重置检测器
     */
    public native void echoijtq();

    /**
     * 结束分析过程，回收相关资源
     */
    @Override
    public native void destroy();

    /**
     * 设置检测超时(3000ms)
     *
     * @param timeout 超时时间，单位为ms(毫秒)
     */
    public native void setDetectTimeout(final int timeout);

    /**
     * 设置关联的状态监听器
     *
     * @param listener 状态监听器
     */
    public native void setInteractivePhaseStatusListener(InteractivePhaseStatusListener listener);

    /**
     * 获取检测结果
     *
     * @param lastResult 结果获取标志
     * @return 检测结果
     */
    public native InteractiveResult[] opsxh(boolean lastResult);

    /**
     * 当前步骤检测成功
     */
    private native void onSuccess();

    /**
     * 当前步骤检测失败
     *
     * @param errcode 错误码
     */
    private native void onFailure(int errcode);

    /**
     * 改变状态
     *
     * @param status 状态
     */
    private native void changePhaseStatus(int status);

    /**
     * 做下一步动作引导
     *
     * @param motion 动作
     */
    private native void doNextMotion(int motion);

}
