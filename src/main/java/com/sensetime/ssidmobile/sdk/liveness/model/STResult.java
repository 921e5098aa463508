/*
 * Parcelable result holding an STResultCode value and a message. The parcel constructor reads the
 * code and then the message, so the native writeToParcel has to write them in that order.
 */
package com.sensetime.ssidmobile.sdk.liveness.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.ssidmobile.sdk.liveness.constants.STResultCode;

public class STResult implements Parcelable {
    /**
     * 对应的错误码，详见 {@link STResultCode}
     */
    @STResultCode
    public int code;
    public String message;


    public STResult(@STResultCode int code) {
        // With no message given, the message is the code's decimal text, so code 100 gives "100".
        this(code, String.valueOf(code));
    }


    public STResult(@STResultCode int code, String message) {
        this.code = code;
        this.message = message;
    }

    protected STResult(Parcel in) {
        code = in.readInt();
        message = in.readString();
    }

    public static final Creator<STResult> CREATOR = new Creator<STResult>() {
        @Override
        public STResult createFromParcel(Parcel in) {
            return new STResult(in);
        }

        @Override
        public STResult[] newArray(int size) {
            return new STResult[size];
        }
    };

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    @Override
    public native String toString();
}
