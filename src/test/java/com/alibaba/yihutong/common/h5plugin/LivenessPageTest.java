package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.activity.InteractiveActivity;
import com.alibaba.yihutong.common.base.StartedApp;
import com.alibaba.yihutong.common.liveness.FacialDetectActivity;
import com.alibaba.yihutong.common.liveness.SampleUnusualResultActivity;
import com.mpaas.nebula.adapter.api.H5ActionSender;
import com.sensetime.ssidmobile.sdk.liveness.OnLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.STLiveness;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.talroro.camera.SceneCamera;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A page's liveness run (facialDetect, facialType 1) on the stand-in engine and camera: the asked actions end the run
 * and the page gets the picture; an engine that cannot start ends on the unusual-result screen, and a run left before its end, answered failed.
 * The page's default face check (no facialType) opens SenseTime's motion screen, whose SDK refuses to start without
 * its licence, which the app does not hold: the screen shows the front camera until the user leaves it. Behind that
 * check, on the engine's stand-in, the motions run to the page's answer with the front camera's picture.
 */
public class LivenessPageTest extends AppPageTest {
    /** The default face check's call from the page, and the intent that opened its screen. */
    private H5ActionSender.Call faceCheckCall;
    private Intent toFaceCheck;

    @Test
    public void aRunOfTheAskedActionsAnswersThePageWithAJpegPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        H5ActionSender.Call call = H5ActionSender.send("facialDetect", "{\"facialType\":1}");
        Intent toLiveness = nextStarted();
        FacialDetectActivity liveness = Robolectric.buildActivity(FacialDetectActivity.class, toLiveness).setup().get();

        StartedApp.waitFor(liveness::isFinishing);
        JSONObject answer = answerOf(liveness, toLiveness, call);
        assertEquals(Activity.RESULT_OK, shadowOf(liveness).getResultCode());
        assertTrue(answer.toJSONString(), answer.getBoolean("success"));
        byte[] picture = Base64.decode(answer.getJSONObject("data").getString("img"), Base64.NO_WRAP);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(picture, 2));  // a JPEG
    }

    @Test
    public void aRunWhoseEngineCannotLoadItsModelEndsUnusualAndAnswersThePageFailed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A folder stands where the face model is laid out for the engine.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "cytalin_face_model").mkdirs();
        H5ActionSender.Call call = H5ActionSender.send("facialDetect", "{\"facialType\":1}");
        Intent toLiveness = nextStarted();
        FacialDetectActivity liveness = Robolectric.buildActivity(FacialDetectActivity.class, toLiveness).setup().get();

        Intent unusual = nextStarted();
        assertEquals(SampleUnusualResultActivity.class.getName(), unusual.getComponent().getClassName());
        assertEquals(3, unusual.getIntExtra("REASON", 0));  // could not initialise
        assertTrue(liveness.isFinishing());
        assertFalse(answerOf(liveness, toLiveness, call).getBoolean("success"));
    }

    @Test
    public void leavingTheScreenBeforeTheEndAnswersThePageFailed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        H5ActionSender.Call call = H5ActionSender.send("facialDetect", "{\"facialType\":1}");
        Intent toLiveness = nextStarted();
        ActivityController<FacialDetectActivity> liveness = Robolectric.buildActivity(FacialDetectActivity.class, toLiveness).setup();

        liveness.pause().stop();  // the user leaves before the asked actions are done
        assertTrue(liveness.get().isFinishing());
        assertFalse(answerOf(liveness.get(), toLiveness, call).getBoolean("success"));
    }

    @Test
    public void theDefaultFaceCheckWithoutItsLicenceIsLeftWithBackAndAnswersThePageFailed() throws Exception {
        ActivityController<InteractiveActivity> liveness = openDefaultFaceCheck();

        liveness.get().onBackPressed();
        assertTrue(liveness.get().isFinishing());
        liveness.pause().stop().destroy();  // releases the front camera its preview opened
        assertFalse(answerOf(liveness.get(), toFaceCheck, faceCheckCall).getBoolean("success"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the engine makes its JPEG with the phone's YuvImage
    public void behindItsLicenceCheckTheDefaultFaceCheckRunsItsMotionsAndAnswersThePageWithTheFrontCamerasPicture()
            throws Exception {
        ActivityController<InteractiveActivity> liveness = openDefaultFaceCheck();
        InteractiveActivity screen = liveness.get();
        STLiveness sdk = ReflectionHelpers.getField(screen, "liveness");

        // What STLiveness.init does once DetectorConfig.check() has passed, and nothing more.
        Class<?> detectorClass = Class.forName("com.sensetime.ssidmobile.sdk.liveness.LivenessDetector");
        Object detector = ReflectionHelpers.callConstructor(detectorClass);
        ReflectionHelpers.setField(sdk, "mLivenessDetector", detector);
        Object dispenser = ReflectionHelpers.getField(sdk, "mEventDispenser");
        ReflectionHelpers.callInstanceMethod(dispenser, "bind",
                ClassParameter.from(Context.class, screen), ClassParameter.from(detectorClass, detector));
        ReflectionHelpers.callInstanceMethod(dispenser, "setListener",
                ClassParameter.from(OnLivenessListener.class, screen));
        ReflectionHelpers.callInstanceMethod(detector, "init", ClassParameter.from(Context.class, screen),
                ClassParameter.from(DetectorConfig.class, new DetectorConfig.Builder().build()));

        StartedApp.waitFor(() -> {
            SceneCamera.show(null);  // the face moves in front of the camera: a frame each time
            return screen.isFinishing();
        });
        liveness.pause().stop().destroy();
        JSONObject answer = answerOf(screen, toFaceCheck, faceCheckCall);
        assertTrue(answer.toJSONString(), answer.getBoolean("success"));
        byte[] picture = Base64.decode(answer.getJSONObject("data").getString("img"), Base64.NO_WRAP);
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(picture, 2));  // a JPEG
        assertFalse(answer.getJSONObject("data").getString("imgSign").isEmpty());
    }

    /**
     * The page's default face check, on SenseTime's motion screen once its SDK has answered: refused, for want of the
     * licence, so no motion starts. The page's call and the screen's intent are kept for the answer.
     */
    private ActivityController<InteractiveActivity> openDefaultFaceCheck() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        faceCheckCall = H5ActionSender.send("facialDetect", "{}");
        toFaceCheck = nextStarted();
        assertEquals(InteractiveActivity.class.getName(), toFaceCheck.getComponent().getClassName());
        ActivityController<InteractiveActivity> liveness =
                Robolectric.buildActivity(InteractiveActivity.class, toFaceCheck).setup();
        StartedApp.waitFor(() -> ReflectionHelpers.getField(liveness.get(), "liveness"));  // the SDK made and answered
        assertFalse(ReflectionHelpers.getField(liveness.get(), "configReady"));  // not started: no licence
        return liveness;
    }

    /** The page's answer once the liveness screen's result has come back to it. */
    private JSONObject answerOf(Activity liveness, Intent toLiveness, H5ActionSender.Call call) throws Exception {
        ShadowActivity ended = shadowOf(liveness);
        shadowOf(page.get()).receiveResult(toLiveness, ended.getResultCode(), ended.getResultIntent());
        idle();
        return JSON.parseObject(call.await(5000));
    }
}
