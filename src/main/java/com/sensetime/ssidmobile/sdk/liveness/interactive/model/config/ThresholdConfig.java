/*
 * Carries the switches and numeric thresholds that tune the interactive liveness checks. These
 * cover which angle, occlusion and mouth-open checks run; the dark, glare, blur and liveness
 * thresholds; multi-action detection and eye closing; and a nested ColorfulConfig. Callers
 * normally get it from Builder, whose field initialisers supply the defaults, and the constructor
 * copies each field once. ColorfulConfig is the one mutable object passed by reference from
 * builder to result, so both share it.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class ThresholdConfig {
    /**是否启用有效角度检测*/
    public boolean isAngleEnable;
    /**是否启用眼部遮挡检测*/
    public boolean isEyeOcclusionEnable;
    /**是否启用嘴巴遮挡检测*/
    public boolean isMouthOcclusionEnable;
    /**是否启用眉毛遮挡检测*/
    public boolean isBrowOcclusionEnable;
    /**是否启用张嘴动作*/
    public boolean isMouthOpenEnable;
    /**场景亮度阈值*/
    public float overDarkThreshold;
    /**场景阈值*/
    public float overGlareThreshold;
    /**模糊阈值*/
    public float blurThreshold;
    /**活体阈值*/
    public float livenessThreshold;

    /**是否开始多动作检测*/
    public boolean isMultipleDetectEnable;
    /**是否睁眼闭眼*/
    public boolean isAllowEyeClose;

    /**
     * Points to the builder's own ColorfulConfig instance, not a copy; it is null only when the
     * config was built from a null builder.
     */
    public ColorfulConfig colorfulConfig;

    /**
     * With a null builder every field keeps its Java default: booleans false, floats 0 and
     * colorfulConfig null. This differs from the Builder defaults, where most checks are on.
     * Otherwise all twelve fields are copied from the builder.
     */
    public ThresholdConfig(Builder builder) {
        if (builder != null) {
            isAngleEnable = builder.isAngleEnable;
            isEyeOcclusionEnable = builder.isEyeOcclusionEnable;
            isMouthOcclusionEnable = builder.isMouthOcclusionEnable;
            isBrowOcclusionEnable = builder.isBrowOcclusionEnable;
            isMouthOpenEnable = builder.isMouthOpenEnable;
            overDarkThreshold = builder.overDarkThreshold;
            overGlareThreshold = builder.overGlareThreshold;
            blurThreshold = builder.blurThreshold;
            livenessThreshold = builder.livenessThreshold;
            isMultipleDetectEnable = builder.isMultipleDetectEnable;
            colorfulConfig = builder.colorfulConfig;
            isAllowEyeClose = builder.isAllowEyeClose;
        }
    }

    public boolean isAngleEnable() {
        return isAngleEnable;
    }

    public boolean isEyeOcclusionEnable() {
        return isEyeOcclusionEnable;
    }

    public boolean isMouthOcclusionEnable() {
        return isMouthOcclusionEnable;
    }

    public boolean isBrowOcclusionEnable() {
        return isBrowOcclusionEnable;
    }

    public boolean isMouthOpenEnable() {
        return isMouthOpenEnable;
    }

    public float getOverDarkThreshold() {
        return overDarkThreshold;
    }

    public float getOverGlareThreshold() {
        return overGlareThreshold;
    }

    public float getBlurThreshold() {
        return blurThreshold;
    }

    public float getLivenessThreshold() {
        return livenessThreshold;
    }

    public boolean isMultipleDetectEnable() {
        return isMultipleDetectEnable;
    }

    public ColorfulConfig getColorfulConfig() {
        return colorfulConfig;
    }

    public boolean isAllowEyeClose() {
        return isAllowEyeClose;
    }

    /**
     * Defaults: the angle check, the eye, brow and mouth occlusion checks, mouth-open and
     * multi-action detection are all on, and eye closing is not allowed. The thresholds default to
     * dark 0.2, glare 0.8, blur 0.44 and liveness 0.8. Each with-method overwrites one field and
     * returns this for chaining.
     */
    public static class Builder {

        public boolean isAngleEnable = true;
        public boolean isEyeOcclusionEnable = true;
        public boolean isBrowOcclusionEnable = true;
        public boolean isMouthOcclusionEnable = true;
        public boolean isMouthOpenEnable = true;
        public boolean isAllowEyeClose = false;
        /**场景亮度阈值*/
        public float overDarkThreshold = 0.2f;
        /**场景阈值*/
        public float overGlareThreshold = 0.8f;
        /**模糊阈值*/
        public float blurThreshold = 0.44f;
        /**活体阈值*/
        public float livenessThreshold = 0.8f;

        /**是否开始多动作检测*/
        public boolean isMultipleDetectEnable = true;
        public ColorfulConfig colorfulConfig;

        /**
         * Creates the ColorfulConfig up front so withColorfulConfig can write into it and build()
         * always passes on a non-null object. Its starting values are colorful off, 5, 2 and 1000.
         */
        public Builder() {
            colorfulConfig = new ColorfulConfig();
        }

        /**
         * Enable angle detect
         * @param angleEnable Whether enable angle detect
         */
        public Builder withAngleEnable(boolean angleEnable) {
            this.isAngleEnable = angleEnable;
            return this;
        }

        public Builder withEyeOcclusionEnable(boolean eyeOcclusionEnable) {
            this.isEyeOcclusionEnable = eyeOcclusionEnable;
            return this;
        }

        public Builder withBrowOcclusionEnable(boolean browOcclusionEnable) {
            this.isBrowOcclusionEnable = browOcclusionEnable;
            return this;
        }

        public Builder withMouthOcclusionEnable(boolean mouthOcclusionEnable) {
            this.isMouthOcclusionEnable = mouthOcclusionEnable;
            return this;
        }

        public Builder withMouthOpenEnable(boolean mouthOpenEnable) {
            this.isMouthOpenEnable = mouthOpenEnable;
            return this;
        }

        /**
         * Allow or not allow eye open and eye close
         * @param allowEyeClose Detect eye open and eye close
         */
        public Builder withAllowEyeCloseEnable(boolean allowEyeClose) {
            this.isAllowEyeClose = allowEyeClose;
            return this;
        }

        public Builder withOverDarkThreshold(float overDarkThreshold) {
            this.overDarkThreshold = overDarkThreshold;
            return this;
        }

        public Builder withOverGlareThreshold(float overGlareThreshold) {
            this.overGlareThreshold = overGlareThreshold;
            return this;
        }

        public Builder withBlurThreshold(float blurThreshold) {
            this.blurThreshold = blurThreshold;
            return this;
        }

        public Builder withLivenessThreshold(float livenessThreshold) {
            this.livenessThreshold = livenessThreshold;
            return this;
        }

        public Builder withMultipleDetectEnable(boolean multipleDetectEnable) {
            isMultipleDetectEnable = multipleDetectEnable;
            return this;
        }

        /**
         * Writes all four values into the existing ColorfulConfig instead of replacing it. Because
         * built configs hold that same object, calling this after build() also changes configs
         * already built from this builder. Example: call build(), then withColorfulConfig(true, 3,
         * 2, 500), and the earlier result now reports colorful enabled with number 3.
         */
        public Builder withColorfulConfig(boolean enable, int colorfulNumber, int colorfulFrame, int colorfulTimeInterval) {
            colorfulConfig.colorfulEnable = enable;
            colorfulConfig.colorfulNumber = colorfulNumber;
            colorfulConfig.colorfulFrame = colorfulFrame;
            colorfulConfig.colorfulTimeInterval = colorfulTimeInterval;
            return this;
        }

        /**
         * Each call makes a new ThresholdConfig with its own copies of the primitive values but
         * the same ColorfulConfig reference.
         */
        public ThresholdConfig build() {
            return new ThresholdConfig(this);
        }

    }
}
