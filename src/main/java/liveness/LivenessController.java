/*
 * Runs a face liveness check in stages over camera preview frames, using a state that advanceState
 * steps from 0 (initial) to 1 (prestart), 2 (liveness) and 3 (finished). The constructor builds a
 * prestart detector and a liveness detector on a background thread and reports the outcome to the
 * LivenessCallback through the Handler. Each preview frame sets the image rotation once, skips the
 * early frames, then goes to the detector that matches the state. Detector results come back
 * through the listener methods and are forwarded to the same callback. tryAdvanceState leaves
 * prestart only after onPrestartSuccess.
 */
package liveness;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.cytalin.camerasdk.CameraManager;
import com.cytalin.camerasdk.mediarecord.MediaMuxerThread;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.ImageForVerifyConf;

import java.util.ArrayList;

import junit.framework.Assert;

import buffer.FrameBuffer;
import callbacks.LivenessCallback;
import liveness2.DetectionCallback;
import liveness2.FrameListener;
import liveness2.LivenessDetector;
import model.ActionResult;
import model.DetectorConfig2;
import model.Frame;
import model.FrameResult;
import model.LivenessConfig2;
import prestart.PrestartCallback;
import prestart.PrestartDetector;
import util.Log2;

/**
 * "器之上" 活体检测控制器SDK
 *
 */
public class LivenessController implements CameraManager.CameraPreviewDataCallback, LivenessSession,
        FrameListener, DetectionCallback, PrestartCallback {
    private static final String TAG = "a";
    private Activity activity;
    private Handler handler;
    
    /**
     * Both detectors are created on the init thread, so they stay null until it finishes; the
     * prestart one is released and cleared again when advanceState leaves state 1.
     */
    private PrestartDetector prestartDetector;
    private LivenessDetector livenessDetector;
    private LivenessCallback callback; // 结果回调
    // 检测区域
    private float rectLeft = -1;
    /**
     * All four edges start at -1 and are handed unchanged to the active detector's
     * setDetectionRegion on every processed frame until setFaceRect replaces them.
     */
    private float rectTop = -1;
    private float rectRight = -1;
    private float rectBottom = -1;
    
    /**
     * -1 marks the rotation as not yet computed; the first frame that passes the imageConfig check
     * sets it, and it is never recomputed after that.
     */
    private int cameraRotation = -1;
    // 状态: 0 初始, 1 预检测, 2 活体检测, 3 结束
    private int state = 0;
    /**
     * Set by onPrestartSuccess and read by tryAdvanceState; nothing resets it, so one success
     * holds for the rest of the session.
     */
    private boolean prestartSucceeded = false;
    /**
     * Counts every frame that reaches the drop check, including dropped frames and frames in
     * states 0 and 3.
     */
    private int frameCount = 0;
    /**
     * Static, so these are shared by all controllers; they only matter on Android 8.1.0 when
     * needsRotationFix is true, during the one-time rotation setup.
     */
    public static int rotationOffset = 0;
    public static boolean needsRotationFix = false;
    
    /**
     * Returns before either detector exists; the result arrives later as onInitializeSucceed or
     * onInitializeFail, posted to the given Handler.
     */
    public LivenessController(final LivenessCallback callback, final LivenessConfig2 livenessConfig,
                              final DetectorConfig2 detectorConfig, final Activity activity, final Handler handler) {
        // A null callback, activity or handler fails here with a JUnit AssertionFailedError on the
        // caller's thread, before the init thread starts.
        Assert.assertNotNull(callback);
        Assert.assertNotNull(activity);
        Assert.assertNotNull(handler);
        
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        
        // 检测器初始化
        final Thread initializeThread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    prestartDetector = new PrestartDetector();
                    
                    // The prestart detector gets its own config, mode 4 with limit set to
                    // Integer.MAX_VALUE, instead of the caller's detectorConfig, which only the
                    // liveness detector receives.
                    DetectorConfig2 prestartDetectorConfig = new DetectorConfig2();
                    prestartDetectorConfig.setMode(4);
                    prestartDetectorConfig.limit = Integer.MAX_VALUE;
                    
                    // Passing this controller as the listener means the listener methods below
                    // receive both detectors' callbacks.
                    prestartDetector.init(LivenessController.this.activity, LivenessController.this.handler,
                            LivenessController.this, livenessConfig,
                            prestartDetectorConfig);
                    
                    livenessDetector = new LivenessDetector();
                    livenessDetector.init(LivenessController.this.activity,
                            LivenessController.this.handler, LivenessController.this, livenessConfig,
                            detectorConfig);
                    
                    // Resets the state to 0 even if advanceState ran during initialisation, so
                    // staging counts only calls made afterwards.
                    state = 0;
                    // A null activity means release() ran while the detectors were being built;
                    // they are torn down here and neither init callback is posted.
                    if (LivenessController.this.activity == null) {
                        releaseDetectors();
                        return;
                    }
                } catch (final Exception e) {
                    // The post below uses the constructor's handler parameter rather than the
                    // field, while the callback is read from the field when the task runs.
                    Log2.error(TAG, "无法初始化LivenessDetector...", e);
                    
                    // 创建在主线程中运行的任务，并添加到检测器的消息队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Exceptions from the client's handler are logged here instead of
                                // escaping onto the Handler's thread; the success post below does
                                // the same.
                                LivenessController.this.callback.onInitializeFail(e);
                            } catch (Exception ex) {
                                Log2.error(TAG, "onInitializeFail函数出错，请检查您的事件处理代码", ex);
                            }
                        }
                    });
                    return;
                }

                // This post runs only when initialisation did not throw.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            LivenessController.this.callback.onInitializeSucceed();
                        } catch (Exception e) {
                            Log2.error(TAG, "onInitializeSucc函数出错，请检查您的事件处理代码", e);
                        }
                    }
                });
            }
        });
        initializeThread.setName("InitControllerThread");
        initializeThread.start();
    }

    /**
     * Each detector is released in its own try, so a failure in the first does not skip the
     * second; both fields end up null either way.
     */
    private void releaseDetectors() {
        try {
            if (prestartDetector != null) {
                prestartDetector.release();
            }
        } catch (Exception e1) {
            Log2.error(TAG, "无法销毁预检测对象...", e1);
        }
        
        try {
            if (livenessDetector != null) {
                livenessDetector.uninit();
            }
        } catch (Exception e) {
            Log2.error(TAG, "无法销毁活体检测对象...", e);
        }
        
        prestartDetector = null;
        livenessDetector = null;
    }
    
    /**
     * Moves from prestart (1) to liveness (2) only once onPrestartSuccess has fired; in every
     * other case it does nothing.
     */
    @Override
    public void tryAdvanceState() {
        if (state == 1 && prestartSucceeded) {
            advanceState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        // Clearing activity is also what the init thread checks after building the detectors, so
        // releasing during initialisation makes that thread release them too.
        try {
            releaseDetectors();
            livenessDetector = null;
            prestartDetector = null;
            activity = null;
            handler = null;
            callback = null;
        } catch (Exception e) {
            Log2.error(TAG, "无法销毁VerificationManager...", e);
        }
    }
    
    @Override
    public void advanceState() {
        // Advances one step per call, 0 to 1 to 2 to 3; in state 3 the call has no effect. Three
        // calls on a fresh controller pass prestart and liveness and reach 3.
        switch (state) {
            case 0:
                state = 1;
                break;
            
            case 1:
                // The state changes before the prestart detector is released, so even if release
                // throws, onPreviewFrame already routes frames to the liveness detector.
                state = 2;
                try {
                    prestartDetector.release();
                    prestartDetector = null;
                } catch (Exception e) {
                    Log2.error(TAG, "无法销毁预检测对象...", e);
                }
                break;
            
            case 2:
                state = 3;
                break;
        }
    }
    
    /**
     * 设置当前人脸区域
     */
    @Override
    public boolean setFaceRect(float left, float top, float right, float bottom) {
        // Stores the rectangle as given, with no ordering or range check, and always returns true;
        // it is applied from the next processed frame.
        rectLeft = left;
        rectTop = top;
        rectRight = right;
        rectBottom = bottom;
        
        return true;
    }
    
    @Override
    public void onPrestartSuccess(FrameResult frameResult, ActionResult actionResult) {
        Log2.info(TAG, "[BEGIN] onPrestartSuccess");
        
        // 记录预检测成功，供 tryAdvanceState 推进状态
        prestartSucceeded = true;
        
        callback.onPrestartSuccess(frameResult, actionResult);
        
        Log2.info(TAG, "[END] onPrestartSuccess");
    }

    @Override
    public void onPrestartFail(int failedType) {
        // Only logs: prestartSucceeded is left as it was, so tryAdvanceState keeps the session in
        // state 1 and frames keep going to the prestart detector.
        Log2.info(TAG, "[BEGIN] onPrestartFail");
        
        Log2.info(TAG, "[END] onPrestartFail");
    }
    
    @Override
    public void onFrame(ActionResult partialActionResult) {
        // Partial results are forwarded only when the client callback also implements
        // FrameListener; otherwise they are dropped.
        if (callback instanceof FrameListener) {
            FrameListener frameCallback = (FrameListener) callback;
            frameCallback.onFrame(partialActionResult);
        }
    }
    
    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera, int previewDegree) {
        
        // Frames arriving before Frame.imageConfig is set are discarded here, ahead of the
        // rotation setup and the drop counter, so they do not count toward the skipped frames.
        if (Frame.imageConfig == null) {
            return;
        }
        
        if (cameraRotation == -1) {
            int numberOfCameras = Camera.getNumberOfCameras();
            
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Stops at the first front-facing camera; if there is none, cameraInfo keeps the last
            // camera's info.
            for (int i = 0; i < numberOfCameras; ++i) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
            }
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            int result;
            // Front or only camera: the sum is mirrored. Orientation 270 with display rotation 0
            // gives (270+0)%360=270, then (360-270)%360=90; with rotation 90 it gives 0, then 0.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT || numberOfCameras == 1) {
                result = (cameraInfo.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                // Back camera: orientation 90 with display rotation 90 gives (90-90+360)%360=0;
                // adding 360 keeps the value from going negative.
                result = (cameraInfo.orientation - degrees + 360) % 360;
            }
            
            try {
                // cameraRotation is set before the calls below, so even if they throw (the
                // exception is ignored) the setup does not run again on later frames.
                cameraRotation = result;
                ImageForVerifyConf imageConfig = Frame.imageConfig;
                if (imageConfig != null) {
                    imageConfig.h(result);
                    
                    // On Android 8.1.0 with needsRotationFix set, h is called a second time with
                    // the computed rotation minus rotationOffset, for example 270-90=180.
                    if (Build.VERSION.RELEASE.equals("8.1.0") && needsRotationFix) {
                        Frame.imageConfig.h(cameraRotation - rotationOffset);
                    }
                }
            } catch (Exception e) {}
            
            Log2.info(TAG, "Camera Rotation: " + cameraRotation
                    + " & info.facing: " + cameraInfo.facing);
        }
        
        // 丢帧处理
        ++frameCount;
        // Frames 1 to 9 are dropped; the tenth and later frames reach the state check.
        if (frameCount < 10) {
            Log2.info(TAG, "onPreviewFrame, drop frame id: " + frameCount);
            return;
        }
        
        Log2.info(TAG, "[BEGIN] onPreviewFrame, frame id: " + frameCount);
        // The preview size is read from the camera parameters on every processed frame and passed
        // to the detector with the raw data.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        boolean isNewFrameProcessed = false;
        
        switch (state) {
            case 1:
                // 预检测
                try {
                    Log2.info(TAG, "mPrestartValidator.doDetection...");

                    prestartDetector.setDetectionRegion(rectLeft, rectTop, rectRight, rectBottom);
                    isNewFrameProcessed =
                            prestartDetector.detectFrame(data, previewSize.width, previewSize.height);
                } catch (Exception e) {
                    Log2.error(TAG, "[预检模块] 无法处理当前帧...", e);
                }
                break;
            
            case 2:
                // 活体检测
                try {
                    Log2.info(TAG, "mLivenessDetector.doDetection...");
                    livenessDetector.setDetectionRegion(rectLeft, rectTop, rectRight, rectBottom);
                    // A liveness frame is passed to MediaMuxerThread only after detectFrame
                    // returns; if detection throws, that frame is not passed on.
                    isNewFrameProcessed =
                            livenessDetector.detectFrame(data, previewSize.width, previewSize.height);
                    
                    // 传递帧数据给视频录制线程
                    MediaMuxerThread.addVideoFrameData(data);
                } catch (Exception e) {
                    Log2.error(TAG, "[活体检测] 无法处理当前帧...", e);
                }
                break;
            
            // Initial and finished states ignore the frame after it has been counted.
            case 3:
            case 0:
            default:
                break;
        }
        
        Log2.info(TAG, "[END] onPreviewFrame, 当前帧处理是否处理成功: " + isNewFrameProcessed);
    }
    
    @Override
    public int getState() {
        return state;
    }
    
    @Override
    public FrameResult getLastResult() {
        // Requires the liveness detector: the field is null before initialisation finishes and
        // after release().
        return livenessDetector.getDetectionResult();
    }
    
    /**
     * This and the following listener methods forward detector results to the client callback
     * unchanged, which needs callback to still be set.
     */
    @Override
    public void onDetectionResult(final int width, final int height, final int leftTop,
                                  final int rightTop, final ActionResult ar,
                                  final ArrayList<Integer> listScore) {
        // 将结果回传给对接者
        callback.onDetectionResult(width, height, leftTop, rightTop, ar, listScore);
    }
    
    @Override
    public void onActionResult(final FrameResult fr, final ActionResult ar) {
        // 将结果回传给对接者
        callback.onActionResult(fr, ar);
    }
    
    @Override
    public void onFrameResult(final int width, final int height, final int leftTop, final int rightTop,
                              final ActionResult ar) {
        // 将结果回传给对接者
        callback.onFrameResult(width, height, leftTop, rightTop, ar);
    }
    
    @Override
    public void onFrameReady(final FrameBuffer fdas, final int format, final ActionResult ar,
                             final ArrayList<Integer> listScore) {
        // 将结果回传给对接者
        callback.onFrameReady(fdas, format, ar, listScore);
    }

    @Override
    public void onStateChanged(final int state, final FrameResult fr) {
        // 将结果回传给对接者
        callback.onStateChanged(state, fr);
    }

}
