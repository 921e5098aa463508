/*
 * Runs a two-step face action check. A background thread prepares the engine and the front camera
 * and hands them to the main thread; camera frames then go to the engine while detecting is set,
 * and each finished action is posted back to the main thread for the hint and the callbacks. All
 * state the callbacks see (ended, resultFrame, camera and the engine assignment) changes on the
 * main thread, while engineLock and the volatile fields cover the camera thread. Subclasses
 * override the on... hooks, and startLiveness may only be called after onInitializeSuccess has
 * run.
 */
package com.alibaba.yihutong.common.liveness;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.liveness.utils.CytalinAnimationHelper;
import com.alibaba.yihutong.common.liveness.utils.SampleScreenDisplayHelper;
import com.cytalin.camerasdk.CameraManager;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.SessionManager;
import com.cytalin.liblivenesscommon.utility.ApplicationParameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import detection.ActionResult;
import detection.FrameResult;

/**
 * Base of the Cytalin action-liveness screen. When created it sets up the detector off the main thread (lays out the
 * face model, starts the engine's session on it, opens the front camera) and answers onInitializeSuccess or
 * onInitializeFail. startLiveness then runs the asked actions on the camera's preview frames: each finished action is
 * reported through onLivenessSuccess, the last one also through onLivenessComplete, and a run whose screen is left
 * before its end through onLivenessFail. The picture of the last finished action is kept for getResultFrame.
 */
public class LivenessDetectionMainActivity extends BaseActivity implements CameraManager.CameraPreviewDataCallback {
    /** onLivenessFail's type when the screen was left before the asked actions were done. */
    public static final int FAIL_INTERRUPTED = -1;
    private static final String TAG = "LivenessDetectionMain";
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;
    /** The asked actions, in order (blink, open the mouth), and the hint of each. */
    private static final int[] ACTIONS = {1, 2};
    private static final int[] ACTION_HINTS = {R.string.cytalin_step_hint_eyeclose, R.string.cytalin_step_hint_mouthopen};

    /**
     * Every callback and every change of ended runs through this main-thread handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView hintText;
    private CytalinAnimationHelper speech;
    private volatile SessionManager engine;
    /** Guards the engine between the camera's thread and its release. */
    private final Object engineLock = new Object();
    private CameraManager.CameraProxy camera;
    private boolean initialized;
    private volatile boolean detecting;
    /** Set once the run has ended (all done, left, or never started); nothing is reported after it. */
    private boolean ended;
    /**
     * Counts frames only while detecting and is never reset, so only the first nine frames of the
     * screen's life are skipped.
     */
    private int frameCount;
    private FrameResult resultFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness_detection_main);
        hintText = findViewById(R.id.liveness_hint);
        hintText.setText(R.string.cytalin_step_hint_focus);
        speech = new CytalinAnimationHelper(this, false);
        new Thread(this::setUpDetector, "InitDetectorThread").start();
    }

    private void setUpDetector() {
        SessionManager session = new SessionManager();
        CameraManager.CameraProxy opened = null;
        try {
            // The engine reads its model from a file: the bundled one is laid out in the app's files and removed
            // once loaded.
            File model = new File(getFilesDir(), "cytalin_face_model");
            // The model file is rewritten on every start; the copy loop ends when read returns -1.
            try (InputStream in = getResources().openRawResource(R.raw.cytalin_face_model);
                 OutputStream out = new FileOutputStream(model, false)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject config = new JSONObject().put("modelPath", model.getPath())
                    .put("actions", new JSONArray(ACTIONS))
                    .put("minSampleCount", ApplicationParameters.minSampleCount);
            int rtn = session.init(config.toString());
            model.delete();
            // A non-zero code is turned into an exception so that it goes through the same cleanup
            // as any other failure.
            if (rtn != 0) {
                throw new Exception("Can't initialize session manager, rtn: " + rtn);
            }
            opened = CameraManager.openFrontCamera(this, PREVIEW_WIDTH, PREVIEW_HEIGHT, this);
            CameraManager.CameraProxy started = opened;
            handler.post(() -> {
                engine = session;
                camera = started;
                // The screen was left during setup and onStop already reported the failure, so the
                // new engine and camera are released at once.
                if (ended) {
                    release();
                } else {
                    onInitializeSuccess();
                }
            });
        } catch (Exception e) {
            // On this path the camera and engine were never handed to the main thread, so this
            // thread releases them.
            if (opened != null) {
                opened.release();
            }
            session.release();
            handler.post(() -> {
                // Skipped when onStop already ended the run, so only one failure is reported.
                if (!ended) {
                    ended = true;
                    onInitializeFail(e);
                }
            });
        }
    }

    /**
     * A subclass that overrides this must call it, or startLiveness throws.
     */
    public void onInitializeSuccess() {
        initialized = true;
    }

    public void onInitializeFail(Throwable throwable) {
        initialized = false;
    }

    public void startLiveness() {
        // Throws before onInitializeSuccess has run, and also after a failed start.
        if (!initialized) {
            throw new IllegalStateException("liveness detector not initialized");
        }
        showActionHint(0);
        // Set after the first hint is shown, so frames are handled only once that hint is on
        // screen.
        detecting = true;
    }

    /** On the camera's thread: hands each frame to the engine while detecting and reports each action it ends. */
    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera, int previewDegree) {
        // The first frames of a preview are dropped while the camera settles.
        if (!detecting || ++frameCount < 10) {
            return;
        }
        try {
            int width = camera.getPreviewWidth();
            int height = camera.getPreviewHeight();
            JSONObject result;
            List<int[]> images;
            synchronized (engineLock) {
                SessionManager current = engine;
                // Checked again under the lock because release may have run after the first check,
                // and the engine must not be used once it is released.
                if (!detecting || current == null) {
                    return;
                }
                result = new JSONObject(current.appendFrame(data, width, height));
                if (!result.getBoolean("isActionChanged")) {
                    return;
                }
                // The last of these images is the picture of the action just finished; it is
                // turned into a JPEG outside the lock.
                images = current.getActionImages();
            }
            FrameResult frame = new FrameResult(toJpeg(images.get(images.size() - 1), width, height));
            boolean passed = result.getInt("status") == SessionManager.STATUS_PASSED;
            // Cleared here on the camera thread so that no more frames reach the engine after it
            // passes.
            detecting = !passed;
            int next = result.getInt("actionIndex");
            handler.post(() -> onActionDone(frame, next, passed));
        } catch (Exception e) {
            // A failed frame is logged and skipped, and detection goes on with the next one.
            ServiceProvider.getLoggerService().error(TAG, "could not process frame " + frameCount, e);
        }
    }

    private void onActionDone(FrameResult frame, int nextAction, boolean passed) {
        // Results that were posted before a stop or a failure are dropped once the run has ended.
        if (ended) {
            return;
        }
        resultFrame = frame;
        ActionResult action = new ActionResult();
        // Every finished action, the last one included, reaches onLivenessSuccess with a new
        // ActionResult.
        onLivenessSuccess(frame, action);
        if (passed) {
            ended = true;
            // The camera and engine are freed before onLivenessComplete runs.
            release();
            onLivenessComplete(action);
        } else {
            showActionHint(nextAction);
        }
    }

    private void showActionHint(int action) {
        String hint = getString(ACTION_HINTS[action]);
        hintText.setText(hint);
        speech.showHint(hint);
    }

    private static byte[] toJpeg(int[] argb, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // argb must hold width*height pixels of the preview size; the JPEG quality comes from
        // ApplicationParameters.
        Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, ApplicationParameters.jpegQuality, out);
        return out.toByteArray();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends a run that has not finished.
        if (!ended) {
            ended = true;
            release();
            // Reports a null frame. onStop can also run before setup finishes, a case the setup
            // thread handles when it posts back.
            onLivenessFail(FAIL_INTERRUPTED, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release clears each field after freeing it, so calling it again here is harmless.
        release();
    }

    private void release() {
        // Cleared first so that the camera thread stops before the engine is freed under the lock.
        detecting = false;
        if (camera != null) {
            camera.release();
            camera = null;
        }
        synchronized (engineLock) {
            if (engine != null) {
                engine.release();
                engine = null;
            }
        }
    }

    public void onLivenessSuccess(FrameResult frameResult, ActionResult actionResult) {
    }

    public void onLivenessComplete(ActionResult actionResult) {
    }

    public void onLivenessFail(int type, FrameResult result) {
    }

    public FrameResult getResultFrame() throws Exception {
        // Null until at least one action has finished.
        if (resultFrame == null) {
            throw new IllegalStateException("no liveness result frame");
        }
        return resultFrame;
    }

    public String getOrientationTypeName() {
        return SampleScreenDisplayHelper.getOrientationTypeName(this);
    }
}
