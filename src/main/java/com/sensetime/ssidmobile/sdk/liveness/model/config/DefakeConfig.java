/*
 * Settings for the defake switch. The Builder holds isDefake, which defaults to false, and the
 * private constructor copies it while fixing defakeNum at 4. A Parcel holds the flag as a byte,
 * where any nonzero value means true, followed by defakeNum. check accepts every state.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class DefakeConfig implements IConfig {
    //是否开启反动作
    public boolean isDefake;
    private int defakeNum;

    public native void readFromParcel(Parcel source);


    protected DefakeConfig(Parcel in) {
        isDefake = in.readByte() != 0;
        defakeNum = in.readInt();
    }

    private DefakeConfig(Builder builder) {
        isDefake = builder.isDefake;
        // Always 4 when built from a Builder; only a parcel can carry another count.
        defakeNum = 4;
    }

    @Override
    public boolean check() throws STException {
        return true;
    }

    public static final Creator<DefakeConfig> CREATOR = new Creator<DefakeConfig>() {
        @Override
        public DefakeConfig createFromParcel(Parcel in) {
            return new DefakeConfig(in);
        }

        @Override
        public DefakeConfig[] newArray(int size) {
            return new DefakeConfig[size];
        }
    };

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public static class Builder extends AbsLoadLLVM{
        public boolean isDefake = Constant.IS_DEFAKE;
        public native DefakeConfig build();

        public native Builder setDefake(boolean defake);
    }

}
