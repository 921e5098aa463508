// Stand-in for SenseTime's liveness engine (the detector and event dispenser inside libssid_liveness_jni, which cannot
// be had). It is reached only behind the SDK's licence check: STLiveness.init calls DetectorConfig.check() first and
// makes, binds and inits its detector only once that has passed. It does no face analysis. Once inited, it answers
// onInit with success. Once started, each frame the screen puts in moves it one step: the stage of each motion of the
// MotionConfig in turn, then stage 32 and the result, code 0, whose images are the last frame put in (NV21) as a JPEG
// with its sign. The SDK's own Java does the rest (the stage bookkeeping, the result and its signed report). stop and
// destroy end a round, restart begins one again. The dispenser posts each listener call to the main thread.
package com.sensetime.ssidmobile.sdk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.util.Base64;

import com.sensetime.ssidmobile.sdk.liveness.OnLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.ResultCodeMapper;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.function.Consumer;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Only holds the two shadows and the image and sign helpers; it is never instantiated.
 */
public final class LivenessEngine {
    private static final String DETECTOR = "com.sensetime.ssidmobile.sdk.liveness.LivenessDetector";
    private static final String DISPENSER = "com.sensetime.ssidmobile.sdk.liveness.EventDispenser";
    /** The detector's states, as its own code reads them: inited (frames taken), started, stopped. */
    private static final int READY = 2;
    private static final int RUNNING = 3;
    /**
     * The stage reported after the last motion, just before the result.
     */
    private static final int STAGE_DONE = 32;

    private LivenessEngine() {
    }

    /**
     * Shadows the detector. The real methods run first where it has them, and the shadow then sets
     * its status field and calls its notify methods by reflection.
     */
    @Implements(className = DETECTOR)
    public static class Detector {
        @RealObject
        private Object detector;
        /** The motions reported in this round. */
        private int step;

        @Implementation
        protected void init(Context context, DetectorConfig config) {
            Shadow.directlyOn(detector, DETECTOR, "init",
                    ClassParameter.from(Context.class, context), ClassParameter.from(DetectorConfig.class, config));
            // Set after the real init, so the engine is ready for frames whatever that init left
            // in the field.
            ReflectionHelpers.setField(detector, "mDetectorStatus", READY);
            call("notifyInit", ClassParameter.from(int.class, 0));
        }

        @Implementation
        protected void startLiveness() {
            Shadow.directlyOn(detector, DETECTOR, "startLiveness");
            // Each round starts again from the config's first motion.
            step = 0;
            ReflectionHelpers.setField(detector, "mDetectorStatus", RUNNING);
        }

        @Implementation
        protected void input(byte[] imageData, int pixelFormat, int width, int height, int orientation) {
            // Frames before start or after stop find another status and are dropped.
            if ((int) ReflectionHelpers.getField(detector, "mDetectorStatus") != RUNNING) {
                return;
            }
            int[] motions = ((MotionConfig) ReflectionHelpers.getField(detector, "mMotionConfig")).getMotions();
            // With motions {a, b}: frame 1 reports a, frame 2 reports b, and frame 3 reports 32
            // and the result. step stays at 2, so each later frame while still running reports 32
            // and a result again.
            if (step < motions.length) {
                call("notifyMotionStatus", ClassParameter.from(int.class, motions[step++]));
                return;
            }
            call("notifyMotionStatus", ClassParameter.from(int.class, STAGE_DONE));
            // The same image serves as the original, the crop and the only entry of the image
            // array.
            STResultImage frame = image(imageData, width, height);
            call("notifyOfflineSuccessResult", ClassParameter.from(STResultImage.class, frame),
                    ClassParameter.from(STResultImage.class, frame),
                    ClassParameter.from(STResultImage[].class, new STResultImage[] {frame}));
        }

        /**
         * Replaces the native signing: the report comes back with the SHA-256 sign of its UTF-8
         * bytes, so the same report always gets the same sign.
         */
        @Implementation
        protected STSignedData nativeSignResult(String report) {
            return ReflectionHelpers.callConstructor(STSignedData.class, ClassParameter.from(String.class, report),
                    ClassParameter.from(String.class, sign(report.getBytes(StandardCharsets.UTF_8))));
        }

        /**
         * Reflection reaches the detector's notify methods even if they are private.
         */
        private void call(String method, ClassParameter<?>... parameters) {
            ReflectionHelpers.callInstanceMethod(detector, method, parameters);
        }
    }

    /**
     * Shadows the dispenser: every notify becomes a post to its handler, and the listener is read
     * only when the post runs.
     */
    @Implements(className = DISPENSER)
    public static class Dispenser {
        @RealObject
        private Object dispenser;

        @Implementation
        protected void bind(Context context, @ClassName(DETECTOR) Object detector) throws ClassNotFoundException {
            // Instead of a native bind, the detector is handed this dispenser through its attach
            // method; the parameter type is loaded by name.
            ReflectionHelpers.callInstanceMethod(detector, "attach",
                    ClassParameter.from(Class.forName(DISPENSER), dispenser));
        }

        @Implementation
        protected void setListener(OnLivenessListener listener) {
            ReflectionHelpers.setField(dispenser, "livenessListener", listener);
        }

        @Implementation
        protected void release() {
            // Calls already posted then find no listener and are dropped.
            ReflectionHelpers.setField(dispenser, "livenessListener", null);
        }

        @Implementation
        protected void notifyInit(int error) {
            post(listener -> listener.onInit(ResultCodeMapper.toResult(error)));
        }

        @Implementation
        protected void notifyMotionStatus(int stage) {
            post(listener -> listener.onUpdateStage(stage));
        }

        @Implementation
        protected void notifyResult(int code, STResultImage original, STResultImage crop, STResultImage[] images,
                                    STSignedData signedData) {
            // The code's result, the images and the signed data all pass through to the listener
            // as given.
            post(listener -> listener.onResult(ResultCodeMapper.toResult(code), original, crop, images, signedData));
        }

        private void post(Consumer<OnLivenessListener> call) {
            Handler handler = ReflectionHelpers.getField(dispenser, "handler");
            handler.post(() -> {
                // Read when the post runs, not when it was made, so a listener set or released in
                // between is the one that counts.
                OnLivenessListener listener = ReflectionHelpers.getField(dispenser, "livenessListener");
                if (listener != null) {
                    call.accept(listener);
                }
            });
        }
    }

    /** The frame (NV21) as a JPEG, with its sign. */
    private static STResultImage image(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // NV21 holds width × height × 3/2 bytes, e.g. 460800 for 640 × 480; the whole frame is
        // compressed at quality 90.
        new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                .compressToJpeg(new Rect(0, 0, width, height), 90, out);
        byte[] jpeg = out.toByteArray();
        return ReflectionHelpers.callConstructor(STResultImage.class,
                ClassParameter.from(byte[].class, jpeg), ClassParameter.from(String.class, sign(jpeg)));
    }

    /** A sign of the bytes: their SHA-256 digest, in base64. */
    private static String sign(byte[] bytes) {
        try {
            // SHA-256 gives 32 bytes, which is 44 base64 characters; NO_WRAP keeps them on one
            // line.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is wrapped unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
