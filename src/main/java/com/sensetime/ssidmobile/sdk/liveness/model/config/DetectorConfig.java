/*
 * Detector settings made up of a license string, a ModelsConfig of model file paths and a result
 * JPEG size limit, copied from a Builder whose setters and build are native. check validates the
 * license first and then delegates to ModelsConfig.check. A failure therefore surfaces as an
 * STException with code 100 for the license or 2000 for a model path.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

import android.os.Parcel;
import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

/**
 * 算法检测配置
 */

public class DetectorConfig implements IConfig {

    private String licenseContent;
    private ModelsConfig modelsConfig;

    //结果大小
    public float resultJpegMaxSize;

    protected DetectorConfig(Parcel in) {
        licenseContent = in.readString();
        // The nested ModelsConfig comes after the license string and is read with its own class
        // loader; the native writeToParcel has to keep this order.
        modelsConfig = in.readParcelable(ModelsConfig.class.getClassLoader());
    }

    protected DetectorConfig(Builder builder) {
        licenseContent = builder.licenseContent;
        modelsConfig = builder.modelsConfig;
        resultJpegMaxSize = builder.resultJpegMaxSize;
    }

    @Override
    public boolean check() throws STException {
        // TextUtils.isEmpty rejects both null and the empty string. modelsConfig must also be set,
        // since calling check on null throws NullPointerException.
        if (TextUtils.isEmpty(licenseContent)) {
            throw new STException(100, "license not found");
        }
        modelsConfig.check();
        return true;
    }

    public static final Creator<DetectorConfig> CREATOR = new Creator<DetectorConfig>() {
        @Override
        public DetectorConfig createFromParcel(Parcel in) {
            return new DetectorConfig(in);
        }

        @Override
        public DetectorConfig[] newArray(int size) {
            return new DetectorConfig[size];
        }
    };

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel source);

    public static class Builder extends AbsLoadLLVM{
        //LICENSE
        private String licenseContent;
        //模型路径
        private ModelsConfig modelsConfig;

        //结果大小
        public float resultJpegMaxSize;


        public native Builder setLicenseContent(String licenseContent);

        public native Builder setModelsConfig(ModelsConfig modelsConfig);


        public native DetectorConfig build();

        public native Builder setResultJpegMaxSize(float resultJpegMaxSize);
    }
}
