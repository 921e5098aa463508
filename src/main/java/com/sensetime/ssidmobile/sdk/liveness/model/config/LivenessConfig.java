/*
 * Holds a single liveness score threshold, copied from a Builder that defaults to 0.85; the
 * Builder's setter and build are native. A parcel holds just that one float, and check accepts any
 * value.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * 活体配置
 */

public class LivenessConfig implements IConfig {
    public float livenessThreshold;


    protected LivenessConfig(Parcel in) {
        livenessThreshold = in.readFloat();
    }

    /**
     * A null builder is allowed and leaves livenessThreshold at 0.0f rather than the 0.85 default.
     */
    LivenessConfig(Builder builder){
        if (builder != null){
            livenessThreshold = builder.livenessThreshold;
        }
    }


    @Override
    public boolean check() throws STException {
        return true;
    }

    public static final Creator<LivenessConfig> CREATOR = new Creator<LivenessConfig>() {
        @Override
        public LivenessConfig createFromParcel(Parcel in) {
            return new LivenessConfig(in);
        }

        @Override
        public LivenessConfig[] newArray(int size) {
            return new LivenessConfig[size];
        }
    };

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static class Builder extends AbsLoadLLVM{

        /**
         * Stays at Constant.LIVENESS_THRESHOLD until setLivenessThreshold changes it.
         */
        private float livenessThreshold = Constant.LIVENESS_THRESHOLD;

        public native LivenessConfig build();

        public native Builder setLivenessThreshold(float livenessThreshold);
    }
}
