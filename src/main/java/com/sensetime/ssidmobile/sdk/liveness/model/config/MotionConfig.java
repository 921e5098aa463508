/*
 * Motion liveness settings made up of a ready timeout, a motion timeout and a list of motion
 * codes. They are copied from a Builder that defaults to 10000 ms for both timeouts and to
 * Constant.MOTIONS for the codes. check validates the codes and the motion timeout. The getters,
 * the parceling, build and clearMotions are native.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.constants.STMotion;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * 活体动作配置
 */

public class MotionConfig implements IConfig {
    //等待动作超时
    public long readyTimeoutMillis;

    //活体超时
    public long motionTimeoutMillis;

    //活体动作
    @STMotion
    private int[] motions;

    /**
     * Reads the ready timeout, then the motion timeout, then the motion array; writeToParcel has
     * to match this order.
     */
    protected MotionConfig(Parcel in) {
        readyTimeoutMillis = in.readLong();
        motionTimeoutMillis = in.readLong();
        motions = in.createIntArray();
    }

    MotionConfig(Builder builder){
        readyTimeoutMillis = builder.readyTimeoutMillis;
        motionTimeoutMillis = builder.motionTimeoutMillis;
        motions = builder.motions;
    }

    @Override
    public boolean check() throws STException {
        // A null or empty motions array skips the loop and passes. Otherwise each entry must be 1,
        // 2, 4 or 8, so {4, 3} throws code 2000 "Illegal motion" when it reaches the 3.
        if (motions != null && motions.length > 0) {
            for (int motion : motions) {
                if (motion != 2
                        && motion != 1
                        && motion != 4
                        && motion != 8) {
                    throw new STException(2000, "Illegal motion");
                }
            }
        }
        // Zero or a negative value fails, so setting the motion timeout to 0 makes check throw.
        if (motionTimeoutMillis <= 0) {
            throw new STException(2000, "Illegal motionTimeoutMillis");
        }
        return true;
    }

    public static final Creator<MotionConfig> CREATOR = new Creator<MotionConfig>() {
        @Override
        public MotionConfig createFromParcel(Parcel in) {
            return new MotionConfig(in);
        }

        @Override
        public MotionConfig[] newArray(int size) {
            return new MotionConfig[size];
        }
    };


    /**
     * 获取等待动作超时时间
     *
     * @return 等待动作超时时间（默认为10000 ms）
     */
    public native long getReadyTimeoutMillis();


    /**
     * 获取活体超时时间
     *
     * @return 活体超时时间（默认为10000 ms）
     */
    public native long getMotionTimeoutMillis();


    /**
     * 获取随机动作
     *
     * @return 动作组合
     * @see STMotion
     */
    public native int[] getMotions();


    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);


    public final static class Builder extends AbsLoadLLVM{
        //等待动作超时
        private long readyTimeoutMillis = Constant.TIMEOUT_MILLIS;

        //活体超时
        private long motionTimeoutMillis = Constant.MOTION_TIMEOUT_MILLIS;

        //活体动作
        @STMotion
        private int[] motions = Constant.MOTIONS;

        public native Builder setReadyTimeoutMillis(long readyTimeoutMillis);

        public native Builder setMotionTimeoutMillis(long motionTimeoutMillis);

        /**
         * Ignores null or empty input and keeps the previous array, so the default set survives
         * such a call. The caller's array is stored by reference, not copied.
         */
        public Builder setMotions(@STMotion int[] motions) {
            if (motions != null && motions.length > 0)
                this.motions = motions;
            return this;
        }

        public native MotionConfig build();
    }
    public native void clearMotions();
}
