/*
 * Face quality gates for detection: eight allow flags, three image thresholds and three fixed
 * head-pose values. A Builder takes its defaults from Constant, with every flag off except brow
 * occlusion and multiple targets, and with dark 0.2, glare 0.8 and blur 0.44. The Builder's
 * setters and build are native. The config can also be restored from a Parcel, and check accepts
 * every combination.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * 质量检测配置
 */

public class QualityConfig implements IConfig{
    // 是否允许头部偏转
    public boolean allowHeadTilted;
    // 是否允许部分遮挡眼睛
    public boolean allowEyeOcclusion;
    // 是否允许部分遮挡嘴部
    public boolean allowMouthOcclusion;
    // 是否允许部分遮挡眉毛
    public boolean allowBrowOcclusion;
    // 是否允许张嘴
    public boolean allowMouthOpen;
    // 是否允许闭眼
    public boolean allowEyeClose;
    // 是否允许戴口罩
    public boolean allowFaceMask;
    // 是否允许多个目标
    public boolean allowMultiTarget;
    // 过暗阈值
    public float overDarkThreshold;
    // 过亮阈值
    public float overGlareThreshold;
    // 模糊阈值
    public float blurThreshold;

    /**
     * No Builder setter exists for these three values; they start at 30, 0.25 and 0.85 and change
     * only through a parcel.
     */
    private float angleRange = 30;
    private float forward = 0.25f;
    private float backward = 0.85f;


    /**
     * The eight flags are read as bytes, where nonzero means true, in an order that differs from
     * the field declarations: head tilt, eye occlusion, eye close, mouth occlusion, brow
     * occlusion, multiple targets, mouth open, face mask. Then come the dark, glare and blur
     * thresholds, and finally angleRange, forward and backward. The native writeToParcel has to
     * use exactly this sequence.
     */
    protected QualityConfig(Parcel in) {
        allowHeadTilted = in.readByte() != 0;
        allowEyeOcclusion = in.readByte() != 0;
        allowEyeClose = in.readByte() != 0;
        allowMouthOcclusion = in.readByte() != 0;
        allowBrowOcclusion = in.readByte() != 0;
        allowMultiTarget = in.readByte() != 0;
        allowMouthOpen = in.readByte() != 0;
        allowFaceMask = in.readByte() != 0;

        overDarkThreshold = in.readFloat();
        overGlareThreshold = in.readFloat();
        blurThreshold = in.readFloat();

        angleRange = in.readFloat();
        forward = in.readFloat();
        backward = in.readFloat();
    }

    /**
     * A null builder leaves every flag false and every threshold at 0.0f, while the three pose
     * values keep 30, 0.25 and 0.85 from their field initializers.
     */
    QualityConfig(Builder builder){
        if (builder != null){
            allowHeadTilted = builder.allowHeadTilted;
            allowEyeOcclusion = builder.allowEyeOcclusion;
            allowMouthOcclusion = builder.allowMouthOcclusion;
            allowBrowOcclusion = builder.allowBrowOcclusion;
            allowMouthOpen = builder.allowMouthOpen;
            allowFaceMask = builder.allowFaceMask;
            allowMultiTarget = builder.allowMultiTarget;
            allowEyeClose = builder.allowEyeClose;
            overDarkThreshold = builder.overDarkThreshold;
            overGlareThreshold = builder.overGlareThreshold;
            blurThreshold = builder.blurThreshold;

            // Sets the pose values to the same numbers the field initializers already gave, so a
            // config built from a builder always carries 30, 0.25 and 0.85 here.
            angleRange = 30;
            forward = 0.25f;
            backward = 0.85f;
        }
    }


    /**
     * Accepts any values, so thresholds outside 0 to 1, or dark and glare limits in reversed
     * order, are not caught here.
     */
    @Override
    public boolean check() throws STException {
        return true;
    }


    public static final Creator<QualityConfig> CREATOR = new Creator<QualityConfig>() {
        @Override
        public QualityConfig createFromParcel(Parcel in) {
            return new QualityConfig(in);
        }

        @Override
        public QualityConfig[] newArray(int size) {
            return new QualityConfig[size];
        }
    };

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    /**
     * Each field starts at its Constant default; only allowBrowOcclusion and allowMultiTarget
     * start true.
     */
    public static class Builder extends AbsLoadLLVM {
        private boolean allowHeadTilted = Constant.ALLOW_HEAD_TILTED;
        private boolean allowBrowOcclusion = Constant.ALLOW_BROW_OCCLUSION;
        private boolean allowEyeOcclusion = Constant.ALLOW_EYE_OCCLUSION;
        private boolean allowMouthOcclusion = Constant.ALLOW_MOUTH_OCCLUSION;
        private boolean allowEyeClose = Constant.ALLOW_EYE_CLOSE;
        private boolean allowMouthOpen = Constant.ALLOW_MOUTH_OPEN;
        private boolean allowFaceMask = Constant.ALLOW_FACE_MASK;
        private float overDarkThreshold = Constant.DARK_THRESHOLD;
        private float overGlareThreshold = Constant.GLARE_THRESHOLD;
        private float blurThreshold = Constant.BLUR_THRESHOLD;
        private boolean allowMultiTarget = Constant.ALLOW_MULTI_TARGET;

        /**
         * 是否允许头部偏转
         **/
        public native Builder setAllowHeadTilted(boolean allowHeadTilted);

        /**
         * 是否允许部分遮挡眼睛
         **/
        public native Builder setAllowEyeOcclusion(boolean allowEyeOcclusion);

        /**
         * 是否允许部分遮挡嘴部
         **/
        public native Builder setAllowMouthOcclusion(boolean allowMouthOcclusion);

        /**
         * 是否允许部分遮挡眉毛
         **/
        public native Builder setAllowBrowOcclusion(boolean allowBrowOcclusion);

        /**
         * 是否允许张嘴
         **/
        public native Builder setAllowMouthOpen(boolean allowMouthOpen);

        /**
         * 是否允许闭眼
         **/
        public native Builder setAllowEyeClose(boolean allowEyeClose);

        /**
         * 是否允许戴口罩
         **/
        public native Builder setAllowFaceMask(boolean allowFaceMask);

        /**
         * 暗阈值
         **/
        public native Builder setOverDarkThreshold(float overDarkThreshold);

        /**
         * 亮阈值
         **/
        public native Builder setOverGlareThreshold(float overGlareThreshold);

        /**
         * 模糊阈值
         **/
        public native Builder setBlurThreshold(float blurThreshold);

        /**
         * 是否允许有多个目标
         **/
        public native Builder setAllowMultiTarget(boolean allowMultiTarget);

        public native QualityConfig build();



    }
}
