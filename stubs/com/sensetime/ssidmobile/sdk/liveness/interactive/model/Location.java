// Stand-in for the SenseTime interactive liveness SDK's model.Location: a face rectangle the native engine fills in; carried inside STImage's parcel.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Location implements Parcelable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Location() {
    }

    protected Location(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
