/*
 * Holds the file paths of eight detection models, filled through a Builder whose setters and build
 * are native. The paths are checked by check, which DetectorConfig.check calls. The private
 * constructors either copy the builder's fields or leave every path null, and a third constructor
 * rebuilds the paths from a Parcel. Paths are only strings; nothing here opens or reads the files.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;
import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * 模型文件路径配置
 */

public class ModelsConfig implements IConfig {
    private String hunterModelPath;
    private String augustModelPath;
    //对齐模型
    private String alignModelPath;
    //头部姿态模型
    private String headPoseModelPath;
    private String pageantModelPath;
    //张闭眼模型
    private String eyeStateModelPath;
    //颜色验证模型
    private String colorModelPath;
    //活体模型
    private String livenessModelPath;

    /**
     * Leaves all eight paths null, so check on such an instance fails at the first test, with the
     * hunterModelPath message.
     */
    private ModelsConfig() {
    }

    private ModelsConfig(Builder builder) {
        hunterModelPath = builder.hunterModelPath;
        augustModelPath = builder.augustModelPath;
        alignModelPath = builder.alignModelPath;
        headPoseModelPath = builder.headPoseModelPath;
        pageantModelPath = builder.pageantModelPath;
        eyeStateModelPath = builder.eyeStateModelPath;
        livenessModelPath = builder.livenessModelPath;
        colorModelPath = builder.colorModelPath;

    }

    /**
     * Reads eight strings, with colorModelPath before livenessModelPath. The native writeToParcel
     * has to write them in this sequence, since a swap would silently assign paths to the wrong
     * models.
     */
    protected ModelsConfig(Parcel in) {
        hunterModelPath = in.readString();
        augustModelPath = in.readString();
        alignModelPath = in.readString();
        headPoseModelPath = in.readString();
        pageantModelPath = in.readString();
        eyeStateModelPath = in.readString();
        colorModelPath = in.readString();
        livenessModelPath = in.readString();
    }

    /**
     * Runs seven checks in a fixed order and throws at the first path that is null or empty, so
     * only one missing path is reported per call. Every failure uses code 2000 through the
     * message-first STException constructor, and the message names the field; for example, a blank
     * align path alone gives "alignModelPath can not be null".
     */
    @Override
    public boolean check() throws STException {
        if (TextUtils.isEmpty(hunterModelPath)) {
            throw new STException("hunterModelPath can not be null", 2000);
        }
        if (TextUtils.isEmpty(augustModelPath)) {
            throw new STException("augustModelPath can not be null", 2000);
        }
        if (TextUtils.isEmpty(alignModelPath)) {
            throw new STException("alignModelPath can not be null", 2000);
        }
        if (TextUtils.isEmpty(headPoseModelPath)) {
            throw new STException("headPoseModelPath can not be null", 2000);
        }
        if (TextUtils.isEmpty(pageantModelPath)) {
            throw new STException("pageantModelPath can not be null", 2000);
        }
        if (TextUtils.isEmpty(eyeStateModelPath)) {
            throw new STException("eyeStateModelPath can not be null", 2000);
        }
        if (TextUtils.isEmpty(livenessModelPath)) {
            throw new STException("livenessModelPath can not be null", 2000);
        }
        return true;
    }

    public static final Creator<ModelsConfig> CREATOR = new Creator<ModelsConfig>() {
        @Override
        public ModelsConfig createFromParcel(Parcel in) {
            return new ModelsConfig(in);
        }

        @Override
        public ModelsConfig[] newArray(int size) {
            return new ModelsConfig[size];
        }
    };

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    /**
     * Every field starts null, and a path left unset stays null until a setter assigns it.
     */
    public static final class Builder extends AbsLoadLLVM{
        //模型路径
        private String hunterModelPath;
        private String augustModelPath;
        private String alignModelPath;
        private String headPoseModelPath;
        private String pageantModelPath;
        private String eyeStateModelPath;
        private String colorModelPath;
        private String livenessModelPath;

        public native Builder setHunterModelPath(String hunterModelPath);

        public native Builder setAugustModelPath(String augustModelPath);

        public native Builder setAlignModelPath(String alignModelPath);

        public native Builder setHeadPoseModelPath(String headPoseModelPath);

        public native Builder setPageantModelPath(String pageantModelPath);

        public native Builder setEyeStateModelPath(String eyeStateModelPath);

        public native Builder setColorModelPath(String colorModelPath);

        public native Builder setLivenessModelPath(String livenessModelPath);

        public native ModelsConfig build();

    }
}
