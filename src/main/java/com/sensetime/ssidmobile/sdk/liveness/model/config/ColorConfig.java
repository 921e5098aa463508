/*
 * Color-flash verification settings, gathered in a Builder whose four values the
 * ColorConfig(Builder) constructor copies over. The Builder starts at a 5000 ms timeout, a 0.9
 * light-captcha threshold, level 1 and no motions. Both classes can also be rebuilt from a Parcel.
 * The getters, the parceling and build are native methods.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.ssidmobile.sdk.liveness.constants.STLightCaptchaLevel;
import com.sensetime.ssidmobile.sdk.liveness.constants.STMotion;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class ColorConfig implements IConfig {
    // 闪光验证阈值
    private float lightCaptchaThreshold;
    // 颜色验证提示动作
    private int[] motions;
    // 闪光验证干预策略
    @STLightCaptchaLevel
    private int lightCaptchaLevel;
    // 颜色验证超时时间
    private long colorTimeOutMillis;

    /**
     * Reads a float, an int array, an int and a long, in that order; the native writeToParcel has
     * to write the same sequence, or every later field is misread.
     */
    protected ColorConfig(Parcel in) {
        lightCaptchaThreshold = in.readFloat();
        motions = in.createIntArray();
        lightCaptchaLevel = in.readInt();
        colorTimeOutMillis = in.readLong();
    }

    /**
     * Copies the motions reference, not the array; since setMotions always assigns a new array,
     * later builder calls leave this config unchanged.
     */
    public ColorConfig(Builder builder) {
        lightCaptchaThreshold = builder.lightCaptchaThreshold;
        motions = builder.motions;
        lightCaptchaLevel = builder.lightCaptchaLevel;
        colorTimeOutMillis = builder.colorTimeOutMillis;
    }

    public static final Creator<ColorConfig> CREATOR = new Creator<ColorConfig>() {
        @Override
        public ColorConfig createFromParcel(Parcel in) {
            return new ColorConfig(in);
        }

        @Override
        public ColorConfig[] newArray(int size) {
            return new ColorConfig[size];
        }
    };

    //获取策略类型
    public native int getLightCaptchaLevel();

    //获取超时时间
    public native long getColorTimeOutMillis();

    //获取颜色验证动作
    public native int[] getMotions();

    /**
     * Performs no validation, so any level, timeout, threshold or motions array passes, including
     * an empty one.
     */
    @Override
    public boolean check() throws STException {
        return true;
    }


    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static class Builder extends AbsLoadLLVM implements Parcelable {

        private long colorTimeOutMillis = Constant.COLOR_TIMEOUT_MILLIS;
        private float lightCaptchaThreshold = 0.9F;
        /**
         * Empty rather than null, so a builder never given setMotions still holds zero motions.
         */
        private int[] motions = new int[0];
        private int lightCaptchaLevel = 1;

        public Builder() {
        }

        /**
         * Unlike ColorConfig's format, this one starts with the timeout long, so a ColorConfig
         * parcel cannot be read as a Builder parcel, or the reverse.
         */
        protected Builder(Parcel in) {
            colorTimeOutMillis = in.readLong();
            lightCaptchaThreshold = in.readFloat();
            motions = in.createIntArray();
            lightCaptchaLevel = in.readInt();
        }


        public Builder setLightCaptchaLevel(@STLightCaptchaLevel int lightCaptchaLevel) {
            this.lightCaptchaLevel = lightCaptchaLevel;
            return this;
        }


        public native Builder setColorTimeOutMillis(long colorTimeOutMillis);

        /**
         * Replaces any earlier motions with a one-element array; the two-argument form gives two
         * elements in argument order.
         */
        public Builder setMotions(@STMotion int motion) {
            motions = new int[]{motion};
            return this;
        }

        public Builder setMotions(@STMotion int motion, @STMotion int motionExt) {
            motions = new int[]{motion, motionExt};
            return this;
        }

        public native ColorConfig build();

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        @Override
        public native int describeContents();

        @Override
        public native void writeToParcel(Parcel dest, int flags);

        public native void readFromParcel(Parcel source);
    }
}
