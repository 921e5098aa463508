// Stand-in for SenseTime's native liveness library (libssid_liveness_jni / libllvmliveness, which cannot be had): the
// Java bodies of the native members that the SDK's own code reaches on its way to the engine, nothing more. The SDK's
// package is instrumented (robolectric.properties, instrumentedPackages), so System.loadLibrary does nothing there and
// its other native members (the logger registration among them) do nothing; these shadows, declared there too, give
// the config builders, MotionConfig.getMotions, LivenessTaskManager.getInstance, STException.getCode and
// ResultCodeMapper's mappings their plain Java work. STLiveness.init keeps its own checks: DetectorConfig.check()
// refuses a config without a licence (code 100) or without its models. The engine behind those checks stands in
// LivenessEngine.
package com.sensetime.ssidmobile.sdk;

import com.sensetime.ssidmobile.sdk.liveness.LivenessTaskManager;
import com.sensetime.ssidmobile.sdk.liveness.ResultCodeMapper;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ColorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DefakeConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.OnlineConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;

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
        /**
         * The real builder, whose fields the setters write and which make hands to the config's
         * constructor.
         */
        @RealObject
        private DetectorConfig.Builder builder;

        @Implementation
        protected DetectorConfig.Builder setLicenseContent(String licenseContent) {
            // Returning the builder keeps the SDK's chained calls working.
            return set(builder, "licenseContent", licenseContent);
        }

        @Implementation
        protected DetectorConfig.Builder setModelsConfig(ModelsConfig modelsConfig) {
            return set(builder, "modelsConfig", modelsConfig);
        }

        @Implementation
        protected DetectorConfig build() {
            // The config comes from its constructor taking the builder, so it sees exactly what
            // the setters stored and nothing else.
            return make(DetectorConfig.class, DetectorConfig.Builder.class, builder);
        }
    }

    /** The model paths' builder, the same way. */
    @Implements(ModelsConfig.Builder.class)
    public static class ModelsConfigBuilder {
        @RealObject
        private ModelsConfig.Builder builder;

        /**
         * Each model setter writes the builder field of the same name; a name with no such field
         * makes set throw at the call.
         */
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
            // As with the detector's build, the model paths set above reach the config only
            // through the builder.
            return make(ModelsConfig.class, ModelsConfig.Builder.class, builder);
        }
    }

    /** The motion config's builder: the two timeouts are kept (setMotions is the SDK's own Java), build() makes it. */
    @Implements(MotionConfig.Builder.class)
    public static class MotionConfigBuilder {
        @RealObject
        private MotionConfig.Builder builder;

        /**
         * The long travels boxed through set; reflection unboxes it if the builder's field is a
         * plain long.
         */
        @Implementation
        protected MotionConfig.Builder setReadyTimeoutMillis(long millis) {
            return set(builder, "readyTimeoutMillis", millis);
        }

        @Implementation
        protected MotionConfig.Builder setMotionTimeoutMillis(long millis) {
            return set(builder, "motionTimeoutMillis", millis);
        }

        @Implementation
        protected MotionConfig build() {
            return make(MotionConfig.class, MotionConfig.Builder.class, builder);
        }
    }

    /** A motion config gives back the motions it was built with. */
    @Implements(MotionConfig.class)
    public static class MotionConfigValues {
        /**
         * The real config the SDK built through make.
         */
        @RealObject
        private MotionConfig config;

        @Implementation
        protected int[] getMotions() {
            // Hands back the array field itself, not a copy; the engine reads it on every frame.
            return ReflectionHelpers.getField(config, "motions");
        }
    }

    /** The other configs' builders, with their defaults: build() makes the config. */
    @Implements(LivenessConfig.Builder.class)
    public static class LivenessConfigBuilder {
        @RealObject
        private LivenessConfig.Builder builder;

        /**
         * No setter is shadowed for this builder, so the config is made from whatever the
         * builder's own fields hold, its defaults.
         */
        @Implementation
        protected LivenessConfig build() {
            return make(LivenessConfig.class, LivenessConfig.Builder.class, builder);
        }
    }

    /**
     * The online, quality, color and defake configs are made the same way, from their builders as
     * they stand.
     */
    @Implements(OnlineConfig.Builder.class)
    public static class OnlineConfigBuilder {
        @RealObject
        private OnlineConfig.Builder builder;

        @Implementation
        protected OnlineConfig build() {
            return make(OnlineConfig.class, OnlineConfig.Builder.class, builder);
        }
    }

    @Implements(QualityConfig.Builder.class)
    public static class QualityConfigBuilder {
        @RealObject
        private QualityConfig.Builder builder;

        @Implementation
        protected QualityConfig build() {
            return make(QualityConfig.class, QualityConfig.Builder.class, builder);
        }
    }

    @Implements(ColorConfig.Builder.class)
    public static class ColorConfigBuilder {
        @RealObject
        private ColorConfig.Builder builder;

        @Implementation
        protected ColorConfig build() {
            return make(ColorConfig.class, ColorConfig.Builder.class, builder);
        }
    }

    @Implements(DefakeConfig.Builder.class)
    public static class DefakeConfigBuilder {
        @RealObject
        private DefakeConfig.Builder builder;

        @Implementation
        protected DefakeConfig build() {
            return make(DefakeConfig.class, DefakeConfig.Builder.class, builder);
        }
    }

    /** The SDK's task manager is the one instance that its holder makes. */
    @Implements(LivenessTaskManager.class)
    public static class TaskManager {
        /**
         * The instance lives in the nested InstanceHolder class, loaded by name through
         * LivenessTaskManager's own loader so that the same instrumented class is used. Reading
         * its static field initializes the holder if it has not been initialized yet.
         */
        @Implementation
        protected static LivenessTaskManager getInstance() {
            ClassLoader loader = LivenessTaskManager.class.getClassLoader();
            return ReflectionHelpers.getStaticField(
                    ReflectionHelpers.loadClass(loader, LivenessTaskManager.class.getName() + "$InstanceHolder"), "instance");
        }
    }

    /** A config check's exception: its code is the one it was made with. */
    @Implements(STException.class)
    public static class ConfigException {
        @RealObject
        private STException exception;

        /**
         * Read straight from the exception's code field.
         */
        @Implementation
        protected int getCode() {
            return ReflectionHelpers.getField(exception, "code");
        }
    }

    /** The result of a code raised in the SDK: that code, with its message (or the code's own). */
    @Implements(ResultCodeMapper.class)
    public static class CodeMapper {
        @Implementation
        protected static STResult fromCode(int errorCode, String message) {
            // Keeps the code and message as given; nothing is remapped.
            return new STResult(errorCode, message);
        }

        @Implementation
        protected static STResult toResult(int errorCode) {
            // The dispenser's notifyInit and notifyResult send their codes through here.
            return new STResult(errorCode);
        }
    }

    /**
     * ReflectionHelpers finds the constructor taking exactly builderClass, private or not, so each
     * config needs one.
     */
    private static <C, B> C make(Class<C> config, Class<B> builderClass, B builder) {
        return ReflectionHelpers.callConstructor(config, ClassParameter.from(builderClass, builder));
    }

    private static <T> T set(T builder, String field, Object value) {
        // Fails with an exception if the builder has no field by that name or the value does not
        // fit its type.
        ReflectionHelpers.setField(builder, field, value);
        // The same builder comes back, so every setter shadow is a single return.
        return builder;
    }
}
