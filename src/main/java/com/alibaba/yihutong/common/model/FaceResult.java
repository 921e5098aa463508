/*
 * Parcelable result of a face check. It carries a code, message, tags, face rectangles, confidence
 * and extra text. writeToParcel and the Parcel constructor must read and write the fields in the
 * same order (code, message, tags, faceRects, confidence, extraInfo), or every later field is read
 * wrongly. CREATOR is how Parcel rebuilds instances.
 */
package com.alibaba.yihutong.common.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FaceResult implements Parcelable {

    public int code;
    public String message;
    // 标签
    List<String> tags = new ArrayList<String>();
    // 人脸框
    List<Rect> faceRects = new ArrayList<Rect>();
    // 置信度
    float confidence = 0.0f;
    // 附加信息
    public String extraInfo;

    public FaceResult() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeStringList(this.tags);
        dest.writeTypedList(this.faceRects);
        dest.writeFloat(this.confidence);
        dest.writeString(this.extraInfo);
    }

    protected FaceResult(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        // If a null list was written, createStringArrayList returns null, so tags can be null
        // after unparceling.
        this.tags = in.createStringArrayList();
        this.faceRects = in.createTypedArrayList(Rect.CREATOR);
        this.confidence = in.readFloat();
        this.extraInfo = in.readString();
    }

    public static final Parcelable.Creator<com.alibaba.yihutong.common.model.FaceResult> CREATOR = new Parcelable.Creator<com.alibaba.yihutong.common.model.FaceResult>() {
        @Override
        public com.alibaba.yihutong.common.model.FaceResult createFromParcel(Parcel source) {
            return new com.alibaba.yihutong.common.model.FaceResult(source);
        }

        @Override
        public com.alibaba.yihutong.common.model.FaceResult[] newArray(int size) {
            return new com.alibaba.yihutong.common.model.FaceResult[size];
        }
    };

    @Override
    public String toString() {
        // Only code and message are printed.
        return "code=" + code + "\n"
                + "message=" + message;
    }
}
