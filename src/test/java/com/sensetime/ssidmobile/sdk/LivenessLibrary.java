// Stand-in for SenseTime's native liveness library (libssid_liveness_jni / libllvmliveness, which cannot be had): the
// Java bodies of the native members that the SDK's own code reaches on its way to the engine, nothing more. The SDK's
// package is instrumented (robolectric.properties, instrumentedPackages), so System.loadLibrary does nothing there and
// its other native members (the logger registration among them) do nothing; these shadows, declared there too, give
// the config builders, STException.getCode and ResultCodeMapper.fromCode their plain Java work. STLiveness.init keeps
// its own checks: DetectorConfig.check() refuses a config without a licence (code 100) or without its models.
package com.sensetime.ssidmobile.sdk;

import com.sensetime.ssidmobile.sdk.liveness.ResultCodeMapper;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ModelsConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class LivenessLibrary {

    private LivenessLibrary() {
    }

    /** The detector config's builder: each setter keeps its value and returns the builder, build() makes the config. */
    @Implements(DetectorConfig.Builder.class)
    public static class DetectorConfigBuilder {
        @RealObject
        private DetectorConfig.Builder builder;

        @Implementation
        protected DetectorConfig.Builder setLicenseContent(String licenseContent) {
            return set(builder, "licenseContent", licenseContent);
        }

        @Implementation
        protected DetectorConfig.Builder setModelsConfig(ModelsConfig modelsConfig) {
            return set(builder, "modelsConfig", modelsConfig);
        }

        @Implementation
        protected DetectorConfig build() {
            return ReflectionHelpers.callConstructor(DetectorConfig.class,
                    ClassParameter.from(DetectorConfig.Builder.class, builder));
        }
    }

    /** The model paths' builder, the same way. */
    @Implements(ModelsConfig.Builder.class)
    public static class ModelsConfigBuilder {
        @RealObject
        private ModelsConfig.Builder builder;

        @Implementation
        protected ModelsConfig.Builder setHunterModelPath(String path) {
            return set(builder, "hunterModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setAugustModelPath(String path) {
            return set(builder, "augustModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setAlignModelPath(String path) {
            return set(builder, "alignModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setHeadPoseModelPath(String path) {
            return set(builder, "headPoseModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setPageantModelPath(String path) {
            return set(builder, "pageantModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setEyeStateModelPath(String path) {
            return set(builder, "eyeStateModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setColorModelPath(String path) {
            return set(builder, "colorModelPath", path);
        }

        @Implementation
        protected ModelsConfig.Builder setLivenessModelPath(String path) {
            return set(builder, "livenessModelPath", path);
        }

        @Implementation
        protected ModelsConfig build() {
            return ReflectionHelpers.callConstructor(ModelsConfig.class,
                    ClassParameter.from(ModelsConfig.Builder.class, builder));
        }
    }

    /** A config check's exception: its code is the one it was made with. */
    @Implements(STException.class)
    public static class ConfigException {
        @RealObject
        private STException exception;

        @Implementation
        protected int getCode() {
            return ReflectionHelpers.getField(exception, "code");
        }
    }

    /** The result of a code raised in the SDK: that code, with its message. */
    @Implements(ResultCodeMapper.class)
    public static class CodeMapper {
        @Implementation
        protected static STResult fromCode(int errorCode, String message) {
            return new STResult(errorCode, message);
        }
    }

    private static <T> T set(T builder, String field, Object value) {
        ReflectionHelpers.setField(builder, field, value);
        return builder;
    }
}
