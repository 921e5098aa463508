/*
 * Runs liveness detection on its own thread. run() takes frames from a FrameQueue, and
 * processFrame() passes each one to the native SessionManager.appendFrame and parses the returned
 * JSON into a LivenessJsonResult. Every outcome is posted through the Handler, so the
 * DetectionCallback methods run on the Handler's thread and not on this one. currentAction and
 * previousAction track progress and drive onActionChanged, while the running flag turns false at
 * the first terminal status so that later frames are dropped. On success the worker either gives a
 * FrameListener the ActionResult, or it encodes the session's action and fanpai images into a
 * packaged payload for onLivenessSuccess; buildResult() builds the same kind of package on demand.
 */
package liveness3;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.ImageList;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import liveness2.DetectionCallback;
import liveness2.FrameListener;
import liveness2.LivenessDetector;

import ra.ActionResult;
import ra.DetectorConfig2;
import ra.Frame;
import ra.FrameQueue;
import ra.FrameResult;
import ra.LivenessJsonResult;

import ua.Log2;

import va.DetectorConstants;
import va.JpegEncoder;

/**
 * 活体检测线程类，负责从不断从FrameProcessor中读取最新的Frame，并通过Native接口更新活体检测过程.
 * 检测结果会通过{@link android.os.Handler} 回调外部接口。每一个{@link LivenessDetector} instance一个<p>
 * Java API注视详见{@link LivenessDetector}.外部调用接口详见 {@link DetectionCallback}
 */
public class LivenessWorker extends Thread {

    private static final String TAG = "LivenessDetectorWorker";

    /**
     * Detector that supplies the handler, listener, queue, session and config in the constructor;
     * it is cleared when run() ends.
     */
    private LivenessDetector context;

    /**
     * Receives every callback; processFrame copies it into a local before posting, so clearing
     * this field in run() does not affect work already posted.
     */
    private DetectionCallback listener;

    /**
     * 主线程Handler，用来将检测结果回调给外部接口.
     */
    private Handler handler;

    /**
     * Native Library对应Instance.
     */
    private SessionManager session;

    /**
     * 当前正在进行的动作.
     */
    private int currentAction;

    /**
     * Action seen on the last non-terminal frame; 0 means none yet, so the first reported action
     * always counts as a change, with previous action 0.
     */
    private int previousAction = 0;

    /**
     * Passed to packagePayload; the constructor turns a null token into an empty string, so this
     * field is never null afterwards.
     */
    private String token = "";

    /**
     * 当前是否处于活跃状态（即是否在进行检测).
     */
    private boolean running;
    /**
     * Blocking source of frames; run() loops only while this is non-null.
     */
    private FrameQueue frameQueue;
    /**
     * Supplies callFanpaiWithCropFace and savePackage, which are used when building the payload.
     */
    private DetectorConfig2 config;

    /**
     * Reads the detector's collaborators once; the worker never asks the detector again, so they
     * must already be set when this runs.
     */
    public LivenessWorker(LivenessDetector context, String token) {
        super("LivenessDetectorWorker");
        this.context = context;
        handler = context.getHandler();
        listener = context.getListener();
        frameQueue = context.getFrameProcessor();
        session = context.getSessionManager();
        running = true;
        this.token = token;
        config = context.getConfig();

        if (this.token == null) {
            this.token = "";
        }

    }

    /**
     * Handles one frame from start to end: native update, JSON parse, callback posting and, on a
     * terminal status, packaging of the result; a frame that arrives after running turns false is
     * ignored.
     */
    private void processFrame(final Frame frame) {
        if (!running) {
            return;
        }
        // Local copies are taken because run() nulls listener and session when it exits, and the
        // posted Runnables run later on another thread.
        final DetectionCallback callback = listener;
        SessionManager sessionSnapshot = session;
        if (sessionSnapshot == null) {
            return;
        }

        // Advances the native session with this frame's bytes, the shared image config, the frame
        // id and the timestamp; the JSON string it returns is the only input for everything below.
        String frameResultStr = sessionSnapshot.appendFrame(
                frame.data,
                Frame.imageConfig,
                frame.frameId,
                frame.timestamp,
                70,
                DetectorConstants.detectOption);

        final LivenessJsonResult livenessJsonResult = new LivenessJsonResult();

        Log2.debug(TAG, "LivenessFrameResult: " + frameResultStr);

        // 2. 从JNI返回的字符串解析livenessJsonResult
        if (TextUtils.isEmpty(frameResultStr)
                || !livenessJsonResult.parse(frameResultStr)) {
            // 从JNI返回的字符串解析livenessJsonResult失败
            return;
        }

        // 3. 如果json字段中Return Value不为0，记录日志提示
        if (livenessJsonResult.returnValue != 0) {
            // A non-zero value is only logged, and processing goes on with the parsed result.
            Log2.warn(TAG,
                    "AppendFrame Unexpected Return Value: " + livenessJsonResult.returnValue);
        }

        // The active action is the entry of actions at actionIndex; for example, actions [1,3,5]
        // with actionIndex 1 gives 3.
        currentAction = livenessJsonResult.actions
                .get(livenessJsonResult.actionIndex);
        // Copied into a final because the Runnables run later, when currentAction may already have
        // changed for another frame.
        final int action = currentAction;
        // Frame id linked to the latest action, taken as the last element of actionFrameIds.
        final int lastId = livenessJsonResult.actionFrameIds
                .get(livenessJsonResult.actionFrameIds.size() - 1);
        final int status = livenessJsonResult.status;
        final int quality = livenessJsonResult.quality;
        final ArrayList details = livenessJsonResult.details;
        // Collects face, pose, state and extra info into one object that every callback posted for
        // this frame shares.
        final ActionResult actionResult = new ActionResult();
        actionResult.faceInfo = livenessJsonResult.faceInfo;
        actionResult.poseInfo = livenessJsonResult.poseInfo;
        actionResult.stateInfo = livenessJsonResult.stateInfo;
        actionResult.extraInfo = livenessJsonResult.extraInfo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onFrameDetected(action, lastId, status, quality, actionResult, details);
                    } catch (Exception e) {
                        Log2.error(TAG,
                                "Unexpected Exception", e);
                    }
                }
            }
        });

        // 状态2、3、4表示会话结束，其中2为成功
        if ((livenessJsonResult.status == 2) ||
                (livenessJsonResult.status == 3) ||
                (livenessJsonResult.status == 4)) {

            Log2.info(TAG, "Session is Finished");

            // Stops processing: run() keeps taking frames but discards them, so no further
            // callbacks are posted.
            running = false;

            if (livenessJsonResult.status == 2) {
                FrameResult frameResult = null;
                // A FrameListener gets only the ActionResult through onFrame; no payload is built
                // and onLivenessSuccess is not called on this branch.
                if (callback != null && callback instanceof FrameListener) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log2.debug(TAG,
                                    "[LivenessDetectorWorker] Will call onLivenessSuccess();");
                            try {

                                ((FrameListener) callback).onFrame(actionResult);

                            } catch (Exception e) {
                                Log2.error(TAG,
                                        "Unexpected Exception", e);
                            }
                        }
                    });
                } else {
                    String data = null;
                    // Action 50 skips packaging, so onLivenessSuccess then receives a null
                    // FrameResult.
                    if (action != 50) {
                        Log2.info(TAG, "Encrypt Package");
                        try {
                            JSONObject verify_payload_info = new JSONObject();
                            JSONObject ref_payload_info = new JSONObject();

                            JSONArray verify_jpeg_list = new JSONArray();
                            // Each native action image is encoded to JPEG, released once encoded,
                            // and stored as Base64 without line breaks so it fits in one JSON
                            // string.
                            ImageList images = session.getActionImages();
                            for (int i = 0; i < images.size(); i++) {
                                int src_width = images.get(i).getWidth();
                                int src_height = images.get(i).getHeight();
                                byte[] jpegbuffer = JpegEncoder.encode(images.get(i).getData(), src_width,
                                        src_height, 70);
                                images.get(i).release();
                                String verify_jpeg_data = Base64.encodeToString(
                                        jpegbuffer, Base64.NO_WRAP);
                                verify_jpeg_list.put(verify_jpeg_data);
                            }

                            // Both payloads have the shape {"jpeg_list": [base64, ...]}; action
                            // images go into the verify payload and fanpai images into the
                            // reference payload.
                            verify_payload_info.put("jpeg_list",
                                    verify_jpeg_list);

                            JSONArray fanpai_list = new JSONArray();

                            // The session returns fanpai images cropped or uncropped according to
                            // callFanpaiWithCropFace.
                            ImageList fanpai_images = session.getFanpaiImages(config.callFanpaiWithCropFace);
                            for (int i = 0; i < fanpai_images.size(); i++) {
                                int src_width = fanpai_images.get(i).getWidth();
                                int src_height = fanpai_images.get(i).getHeight();
                                byte[] jpegbuffer = JpegEncoder.encode(fanpai_images.get(i).getData(),
                                        src_width, src_height, 95);
                                fanpai_images.get(i).release();
                                String fanpai_jpeg_data = Base64.encodeToString(
                                        jpegbuffer, Base64.NO_WRAP);
                                fanpai_list.put(fanpai_jpeg_data);
                            }

                            ref_payload_info.put("jpeg_list",
                                    fanpai_list);

                            // The token, both JSON strings and the constant 5 go to the native
                            // packager, and the string it returns becomes the result data.
                            data = session.packagePayload(
                                    token,
                                    "",
                                    verify_payload_info.toString(),
                                    ref_payload_info.toString(),
                                    5);

                            // When enabled, the packaged string is also written through the
                            // session as package.package, with getBytes() using the platform
                            // default charset.
                            if (config.savePackage) {
                                session.saveFile(
                                        data.getBytes(),
                                        "",
                                        "package.package");
                            }
                        } catch (JSONException e) {
                            // On a JSON error data stays null, yet a FrameResult wrapping null is
                            // still created and delivered.
                            Log2.error(TAG,
                                    "Failed to pack JPEG List Json", e);
                        }
                        frameResult = new FrameResult(data);
                    }

                    final FrameResult frameResultCopy = frameResult;


                    // Final copies so that the Runnable can capture them.
                    final ActionResult actionResultCopy = actionResult;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log2.debug(TAG,
                                    "[LivenessDetectorWorker] Will call onLivenessSuccess();");
                            if (callback != null) {
                                try {
                                    callback.onLivenessSuccess(frameResultCopy, actionResultCopy);
                                } catch (Exception e) {
                                    Log2.error(TAG,
                                            "Unexpected Exception", e);
                                }
                            }
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log2.debug(TAG,
                                "[LivenessDetectorWorker] Will call onActionFail();");
                        if (callback != null) {
                            try {
                                // The terminal status, 3 or 4 here, is passed as the failure code,
                                // with no detail object.
                                callback.onActionFail(livenessJsonResult.status, null);
                            } catch (Exception e) {
                                Log2.error(TAG,
                                        "Unexpected Exception", e);
                            }
                        }
                    }
                });
            }

        } else {
            // A change is reported when the action id differs from the last one or when the native
            // result flags it, which also covers the same action id repeated in a row.
            if (action != previousAction || livenessJsonResult.isActionChanged) {
                int previousActionIndex = 0;
                final int previousActionFinal;
                int previousActionLastIdFinal;
                final int currentActionFinal;
                // With previousAction 0 this is the first action, so there is no earlier index and
                // zeros are reported in its place.
                if (previousAction != 0) {
                    previousActionIndex = livenessJsonResult.actionIndex - 1;

                    // should never be 'isActionChanged' at first action.
                    if (previousActionIndex < 0) {
                        Log2.wtf(TAG,
                                "First Action should never be 'isActionChanged'.");
                    }
                }
                // Example: actionIndex 1 and actions [1,3] give previous action actions[0]=1 with
                // last frame id actionFrameIds[0], and current action 3.
                previousActionFinal = (previousAction == 0) ? 0 : livenessJsonResult.actions
                        .get(previousActionIndex);
                previousActionLastIdFinal = (previousAction == 0) ? 0 : livenessJsonResult.actionFrameIds
                        .get(previousActionIndex);
                currentActionFinal = livenessJsonResult.actions.get(livenessJsonResult.actionIndex);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log2.debug(TAG,
                                "[LivenessDetectorWorker] Will call onActionChanged();");

                        if (callback != null) {
                            try {
                                callback.onActionChanged(previousActionFinal, previousActionLastIdFinal,
                                        currentActionFinal, livenessJsonResult.actionIndex, actionResult);
                            } catch (Exception e) {
                                Log2.error(TAG,
                                        "Unexpected Exception calling onActionChanged()", e);
                            }
                        }
                    }
                });
            }
            // Updated only on non-terminal frames, since a terminal frame ends processing anyway.
            previousAction = action;
        }
    }

    /**
     * Builds the packaged payload from the session's current images, apart from processFrame;
     * returns null when the current action is 50.
     */
    public FrameResult buildResult() {
        String data = null;
        FrameResult frameResult = null;
        if (currentAction != 50) {
            Log2.info(TAG, "Encrypt Package");
            try {
                JSONObject verify_payload_info = new JSONObject();
                JSONObject ref_payload_info = new JSONObject();
                JSONArray verify_jpeg_list = new JSONArray();
                ImageList images = session.getActionImages();
                Log2.debug(TAG, "in action image list size " + images.size());
                int size = images.size();
                // Only the first three action images are encoded into the verify list, while all
                // fanpai images are included.
                if (size > 3) {
                    size = 3;
                }
                for (int i = 0; i < size; i++) {
                    int src_width = images.get(i).getWidth();
                    int src_height = images.get(i).getHeight();
                    byte[] jpegbuffer = JpegEncoder.encode(images.get(i).getData(), src_width, src_height,
                            70);
                    images.get(i).release();
                    String verify_jpeg_data = Base64.encodeToString(jpegbuffer,
                            Base64.NO_WRAP);
                    verify_jpeg_list.put(verify_jpeg_data);
                }
                verify_payload_info.put("jpeg_list",
                        verify_jpeg_list);

                JSONArray fanpai_list = new JSONArray();
                ImageList fanpai_images = session.getFanpaiImages(config.callFanpaiWithCropFace);
                Log2.info(TAG, "fanpai list size is " + fanpai_images.size());
                for (int i = 0; i < fanpai_images.size(); i++) {
                    int src_width = fanpai_images.get(i).getWidth();
                    int src_height = fanpai_images.get(i).getHeight();
                    byte[] jpegbuffer = JpegEncoder.encode(fanpai_images.get(i).getData(), src_width,
                            src_height, 95);
                    if (jpegbuffer != null) {
                        Log2.warn(TAG, "fanpaiClsImage is not null");
                    }
                    fanpai_images.get(i).release();
                    String fanpai_jpeg_data = Base64.encodeToString(jpegbuffer,
                            Base64.NO_WRAP);
                    fanpai_list.put(fanpai_jpeg_data);
                }
                ref_payload_info.put("jpeg_list", fanpai_list);

                Log2.warn(TAG, "jpeg list size is " + fanpai_list.length());

                // Same arguments as the packaging on the success path, so the data has the same
                // form as what onLivenessSuccess delivers.
                data = session.packagePayload(token, "",
                        verify_payload_info.toString(), ref_payload_info.toString(),
                        5);

                if (config.savePackage) {
                    session.saveFile(
                            data.getBytes(), "", "package.package");
                }

            } catch (JSONException e) {
                Log2.error(TAG,
                        "Failed to pack JPEG List Json", e);
            }

            // Created even if building the JSON failed, in which case it wraps null.
            frameResult = new FrameResult(data);
        }
        return frameResult;
    }

    @Override
    public void run() {
        // take() blocks until a frame arrives; the loop ends on interrupt or once frameQueue is
        // null.
        while (frameQueue != null && !isInterrupted()) {
            Frame frame = null;
            try {
                try {
                    frame = frameQueue.take();
                } catch (InterruptedException e) {
                    // An interrupt while waiting ends the loop and leads to the cleanup below.
                    break;
                }
                // After a terminal status, frames are still taken so the queue keeps draining, but
                // they are dropped.
                if (!running) {
                    continue;
                }

                // Frames taken before the shared config is set are lost, not retried.
                if(Frame.imageConfig==null){
                    //config 还没设置好
                    continue;
                }

                if(frame==null){
                    continue;
                }

                processFrame(frame);
            } catch (Exception e) {
                Log2.error(TAG,
                        "Unexpected Exception at LivenessDetectorWorker::run", e);
            }
        }

        // Drops the references to the detector, callback, queue and native session so the stopped
        // worker holds none of them.
        context = null;
        listener = null;
        frameQueue = null;
        session = null;
    }

    /**
     * Last action parsed by processFrame; it also decides whether buildResult builds a package.
     */
    public int getCurrentAction() {
        return currentAction;
    }
}
