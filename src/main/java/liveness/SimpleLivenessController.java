/*
 * Runs a single-stage liveness check over camera preview frames, using a state that advanceState
 * steps from 0 (initial) to 1 (liveness) and 2 (finished). The constructor takes the image
 * rotation from the config and builds one LivenessDetector on a background thread, reporting
 * success or failure to the LivenessCallback through the Handler. Each preview frame gets that
 * fixed rotation and is sent to MediaMuxerThread, then skips the first frames and reaches the
 * detector only in state 1. Detector results come back through the listener methods and are
 * forwarded to the same callback.
 */
package liveness;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;

import com.cytalin.camerasdk.CameraManager;
import com.cytalin.camerasdk.mediarecord.MediaMuxerThread;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.ImageForVerifyConf;

import java.util.ArrayList;

import junit.framework.Assert;

import callbacks.LivenessCallback;
import liveness2.DetectionCallback;
import liveness2.FrameListener;
import liveness2.LivenessDetector;
import model.ActionResult;
import model.DetectorConfig2;
import model.Frame;
import model.FrameResult;
import model.LivenessConfig2;
import util.Log2;

/**
 * 串行活体流程控制器
 *
 */
public class SimpleLivenessController implements CameraManager.CameraPreviewDataCallback, LivenessSession,
        FrameListener, DetectionCallback {
    private static final String TAG = "c";
    private Activity activity;
    private Handler handler;
    
    /**
     * Created on the init thread, so it is null until that thread finishes, and cleared again by
     * release().
     */
    private LivenessDetector detector;
    private LivenessCallback callback; // 结果回调
    // 检测区域
    private float rectLeft = -1;
    private float rectTop = -1;
    private float rectRight = -1;
    private float rectBottom = -1;
    
    /**
     * Taken once from livenessConfig.getPreRotation() in the constructor and never computed from
     * the camera or display.
     */
    private int cameraRotation = -1;
    // 状态: 0 初始, 1 活体检测, 2 结束
    private int state = 0;
    private boolean livenessReady = false;
    /**
     * Counts frames that pass the imageConfig check, in every state.
     */
    private int frameCount = 0;
    
    public SimpleLivenessController(final LivenessCallback callback,
                                    final LivenessConfig2 livenessConfig,
                                    final DetectorConfig2 detectorConfig, final Activity activity,
                                    final Handler handler) {
        // A null callback, activity or handler fails here with AssertionFailedError on the
        // caller's thread.
        Assert.assertNotNull(callback);
        Assert.assertNotNull(activity);
        Assert.assertNotNull(handler);
        
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
        
        // livenessConfig is read here on the caller's thread, so a null config throws from the
        // constructor rather than reaching onInitializeFail.
        cameraRotation = livenessConfig.getPreRotation();

        // 检测器初始化
        final Thread initializeThread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // tryAdvanceState is empty in this class, so this call leaves the state
                    // unchanged.
                    tryAdvanceState();
                    
                    detector = new LivenessDetector();
                    Log2.debug(TAG, "imageProcessParameter preRotation is "
                            + livenessConfig.getPreRotation());
                    // This controller is the detector's listener, so its results come back to the
                    // methods below.
                    detector.init(SimpleLivenessController.this.activity,
                            SimpleLivenessController.this.handler, SimpleLivenessController.this,
                            livenessConfig, detectorConfig);
                    
                    // Resets state to 0 even if advanceState ran during initialisation.
                    state = 0;
                    // A null activity means release() ran during initialisation: the new detector
                    // is torn down and no init callback is posted.
                    if (SimpleLivenessController.this.activity == null) {
                        releaseDetector();
                        return;
                    }
                } catch (final Exception e) {
                    // The failure is posted through the constructor's handler parameter, not the
                    // field.
                    Log2.error(TAG, "无法初始化LivenessDetector...", e);
                    
                    // 创建在主线程中运行的任务，并添加到检测器的消息队列
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SimpleLivenessController.this.callback.onInitializeFail(e);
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
                            SimpleLivenessController.this.callback.onInitializeSucceed();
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
     * Clears the field even when uninit throws; a second call finds it null and skips uninit.
     */
    private void releaseDetector() {
        try {
            if (detector != null) {
                detector.uninit();
            }
        } catch (Exception e) {
            Log2.error(TAG, "无法销毁活体检测对象...", e);
        }
        detector = null;
    }
    
    /**
     * No-op: with no prestart stage, the state changes only through advanceState.
     */
    @Override
    public void tryAdvanceState() {
    }
    
    @Override
    public void release() {
        try {
            releaseDetector();
            detector = null;
            activity = null;
            handler = null;
            callback = null;
        } catch (Exception e) {
            Log2.error(TAG, "无法销毁VerificationManager...", e);
        }
    }
    
    @Override
    public void advanceState() {
        // 0 to 1 starts detection and 1 to 2 stops it; in state 2 further calls do nothing.
        switch (state) {
            case 0:
                state = 1;
                break;
            
            case 1:
                state = 2;
                break;
        }
    }
    
    @Override
    public boolean setFaceRect(float left, float top, float right, float bottom) {
        rectLeft = left;
        rectTop = top;
        rectRight = right;
        rectBottom = bottom;
        
        return true;
    }
    
    @Override
    public void onFrame(ActionResult partialActionResult) {
        if (callback instanceof FrameListener) {
            FrameListener frameCallback = (FrameListener) callback;
            frameCallback.onFrame(partialActionResult);
        }
    }
    
    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera, int previewDegree) {
        // Frames before Frame.imageConfig is set are discarded without being counted or recorded.
        if (Frame.imageConfig == null) {
            Log2.debug(TAG, "FrameData.sImageConfigForVerify == null");
            return;
        }
        
        Log2.debug(TAG, "mCameraOrientation is " + cameraRotation);
        Log2.debug(TAG, "FrameData.sImageConfigForVerify" + Frame.imageConfig.e());
        
        // The fixed rotation is applied on every frame, and every frame, including dropped ones
        // and those in states 0 and 2, goes to MediaMuxerThread; exceptions here are ignored.
        try {
            ImageForVerifyConf imageConfig = Frame.imageConfig;
            if (imageConfig != null) {
                imageConfig.h(cameraRotation);
            }

            // 传递帧数据给视频录制线程
            MediaMuxerThread.addVideoFrameData(data);
        } catch (Exception e) {}
        
        // 丢帧处理
        ++frameCount;
        // Frames 1 to 9 stop here; from the tenth on they reach the state check.
        if (frameCount < 10) {
            Log2.info(TAG, "onPreviewFrame, drop frame id: " + frameCount);
            return;
        }
        
        Log2.info(TAG, "[BEGIN] onPreviewFrame, frame id: " + frameCount);
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        boolean isNewFrameProcessed = false;
        
        // Only state 1 runs detection, with the face rectangle reapplied before each call.
        switch (state) {
            case 1:
                
                // 活体检测
                try {
                    Log2.info(TAG, "mLivenessDetector.doDetection...");
                    
                    detector.setDetectionRegion(rectLeft, rectTop, rectRight, rectBottom);
                    isNewFrameProcessed =
                            detector.detectFrame(data, previewSize.width, previewSize.height);
                } catch (Exception e) {
                    Log2.error(TAG, "[活体检测] 无法处理当前帧...", e);
                }
                break;
            
            case 2:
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
        // Needs the detector: it is null before initialisation completes and after release().
        return detector.getDetectionResult();
    }

    /**
     * This and the following methods forward detector results to the client callback unchanged,
     * which needs callback to still be set.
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
    public void onStateChanged(final int state, final FrameResult fr) {
        // 将结果回传给对接者
        callback.onStateChanged(state, fr);
    }
}
