/*
 * Carries the online liveness timeout, copied from a Builder whose public field defaults to
 * Constant.TIMEOUT_MILLIS, which is 10000 ms. A parcel holds only that long, and check accepts any
 * value, including zero or negative ones.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * 在线活体配置
 */

public class OnlineConfig implements IConfig {

    //在线活体超时
    public long timeOutMillis;

    protected OnlineConfig(Parcel in) {
        timeOutMillis = in.readLong();
    }

    private OnlineConfig(Builder builder) {
        timeOutMillis = builder.timeOutMillis;
    }

    @Override
    public boolean check() throws STException {
        return true;
    }

    public static final Creator<OnlineConfig> CREATOR = new Creator<OnlineConfig>() {
        @Override
        public OnlineConfig createFromParcel(Parcel in) {
            return new OnlineConfig(in);
        }

        @Override
        public OnlineConfig[] newArray(int size) {
            return new OnlineConfig[size];
        }
    };

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);


    public static class Builder extends AbsLoadLLVM{
        /**
         * Public, so it can be assigned directly as well as through the native setTimeOutMillis.
         */
        public long timeOutMillis = Constant.TIMEOUT_MILLIS;

        public native OnlineConfig build();

        public native Builder setTimeOutMillis(long timeOutMillis);
    }
}
