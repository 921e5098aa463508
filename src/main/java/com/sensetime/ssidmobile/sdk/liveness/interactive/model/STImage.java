/*
 * Carries one camera frame to be checked: raw pixel bytes, height, width, pixel format and
 * orientation codes, plus an optional Location. Instances come either from the constructors or
 * from an ImageBuilder, whose public fields are read through its static getters; the builder path
 * always leaves location null. The fields are final, but data holds the caller's own array, not a
 * copy, so later writes to that array show through. As a Parcelable, writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.constants.STPixelFormat;

/**
 * 待检测视频帧
 */
public final class STImage implements Parcelable {
    /**数据*/
    public final byte[] data;
    /**高*/
    public final int height;
    /**宽*/
    public final int width;
    /**格式*/
    @STPixelFormat
    public final int format;
    /**方向*/
    @STImageOrientation
    public final int orientation;
    /**位置*/
    public final Location location;

    /**
     * Reads the builder's five fields through its static getters and chains to the five-argument
     * constructor, so location ends up null; a null builder throws NullPointerException at the
     * first getter.
     */
    public STImage(ImageBuilder builder) {
        this(ImageBuilder.getData(builder), ImageBuilder.getHeight(builder), ImageBuilder.getWidth(builder),
                ImageBuilder.getFormat(builder), ImageBuilder.getOrientation(builder));
    }

    /**
     * Takes height before width, matching the field order; both are int, so swapping them still
     * compiles.
     */
    public STImage(byte[] data, int height, int width, int format, int orientation){
        this(data, height, width, format, orientation, null);
    }

    public STImage(byte[] data, int height, int width, int format, int orientation, Location location) {
        this.data = data;
        this.height = height;
        this.width = width;
        this.format = format;
        this.orientation = orientation;
        this.location = location;
    }

    /**
     * Must read in exactly the order writeToParcel writes (byte array, height, width, format,
     * orientation, location), or every later value shifts.
     */
    public STImage(Parcel in) {
        data = in.createByteArray();
        height = in.readInt();
        width = in.readInt();
        //noinspection ResourceType
        format = in.readInt();
        //noinspection ResourceType
        orientation = in.readInt();
        // Location's class loader is needed to resolve the nested Parcelable; a null location
        // written by writeToParcel comes back as null.
        location = in.readParcelable(Location.class.getClassLoader());
    }

    /**
     * Returns an empty builder, with data null and all ints 0 until the caller sets the public
     * fields.
     */
    public static ImageBuilder creator() {
        return new ImageBuilder();
    }

    public final static class ImageBuilder {
        public byte[] data;
        public int height;
        public int width;
        @STPixelFormat
        public int format;
        @STImageOrientation
        public int orientation;

        public static byte[] getData(ImageBuilder builder) {
            return builder.data;
        }

        public static int getHeight(ImageBuilder builder) {
            return builder.height;
        }

        public static int getWidth(ImageBuilder builder) {
            return builder.width;
        }

        public static int getFormat(ImageBuilder builder) {
            return builder.format;
        }

        public static int getOrientation(ImageBuilder builder) {
            return builder.orientation;
        }
    }

    public static final Creator<STImage> CREATOR = new Creator<STImage>() {
        @Override
        public STImage createFromParcel(Parcel in) {
            return new STImage(in);
        }

        @Override
        public STImage[] newArray(int size) {
            return new STImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are passed on to location's own parcel writing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
        dest.writeInt(height);
        dest.writeInt(width);
        //noinspection ResourceType
        dest.writeInt(format);
        //noinspection ResourceType
        dest.writeInt(orientation);
        dest.writeParcelable(location, flags);
    }
}
