/*
 * Runs a face liveness session on camera frames. init loads the native library, extracts the
 * bundled model into the app's files directory, starts a native session manager with the
 * serialized config, deletes the extracted files and starts a LivenessWorker that is given this
 * detector. detectFrame then queues NV21 frames and, when config asks for saving, submits save
 * tasks to a thread pool. The first frame fixes the frame size and the crop size in the static
 * Frame.imageConfig. Frames are accepted only between a successful init and uninit, and uninit
 * resets the detector for another init.
 */
package liveness2;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;

import com.cytalin.face.livenessdetectorsdk.R;
import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.ImageForVerifyConf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import common.DetectorConstants;
import common.ImageSizeUtils;
import detection.DetectorConfig2;
import detection.Frame;
import detection.FrameQueue;
import detection.FrameResult;
import detection.LivenessConfig2;
import util.FileUtils;
import util.Log2;
import util.ZipUtils;
import liveness3.LivenessWorker;
import liveness3.SaveFrameWorker;

public class LivenessDetector {

    public static final String TAG = "b";
    private Activity activity;
    private DetectorConfig2 config;
    private FrameQueue processor;
    private DetectionCallback listener;
    private Handler handler;
    /**
     * Native session manager: created and started in init with the serialized config, released
     * with h() and cleared in uninit, and null outside that span.
     */
    private com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.b_2 sessionManager;
    private LivenessWorker workerThread;
    private ExecutorService executor;
    private int frameWidth = 0;
    private int frameHeight = 0;
    /**
     * Guards init, detectFrame and uninit so none of them overlap; setDetectionRegion and the
     * getters don't take it.
     */
    private final Object lock = new Object();
    private String sessionId;
    // 1000: not initialized, 1001: initialized
    private int state = 1000;
    private int frameCount = 0;

    public LivenessDetector() {
        sessionId = "";
    }

    /**
     * Copies the bundled raw zip into the files directory, overwriting any earlier copy, and
     * unzips it into files/model. config.modelPath is set to that directory here, before init
     * serializes config for the session manager. Copy or unzip failures are logged and rethrown,
     * which aborts init with state still 1000.
     */
    private void prepareModel() throws IOException {
        try {
            Log2.info(TAG, "[START] prepare model...");
            String realName = DetectorConstants.MODEL_DIR + "/cytalin_face_model.zip";
            String fileName = DetectorConstants.MODEL_NAME;
            Log2.info(TAG, "Android 6及以上版本应使用内地址:" + activity.getFilesDir().getPath());
            String localFilePath = activity.getFilesDir().getPath() + "/cytalin_face_model.zip";
            String modulePath = activity.getFilesDir().getPath() + "/model";

            config.modelPath = activity.getFilesDir().getPath() + "/model";

            FileUtils.copy(activity.getResources().openRawResource(R.raw.cytalin_face_model), new FileOutputStream(new File(localFilePath), false));
            ZipUtils.unzip(localFilePath, modulePath);
        } catch (IOException e) {
            Log2.error(TAG, "无法加载资源文件，请检查sdcard是否有读写权限", e);
            throw e;
        }
    }

    /**
     * Deletes the extracted model directory and the copied zip once the session manager has
     * started; any failure is only logged, so init still completes.
     */
    private void removeModel() throws IOException {
        try {
            Log2.info(TAG, "[START] remove model...");
            String realName = DetectorConstants.MODEL_DIR + "/cytalin_face_model.zip";
            String fileName = DetectorConstants.MODEL_NAME;
            Log2.info(TAG, "Android 6及以上版本使用内地址:" + activity.getFilesDir().getPath());
            String localFilePath = activity.getFilesDir().getPath() + "/cytalin_face_model.zip";
            String modulePath = activity.getFilesDir().getPath() + "/model";
            File file = new File(modulePath);
            FileUtils.deleteDirectory(file);
            file.delete();
            new File(localFilePath).delete();
            Log2.info(TAG, "[START] remove model end");
        } catch (Exception e) {
            Log2.error(TAG, "", e);
        }
    }

    /**
     * Passes the region straight to the session manager's i without taking the lock; outside
     * init..uninit the manager is null, so it logs a warning and returns false.
     */
    public boolean setDetectionRegion(float left, float top, float right, float bottom) {
        if (this.sessionManager != null) {
            this.sessionManager.i(left, top, right, bottom);
            return true;
        } else {
            Log2.warning(TAG, "mSessionManagerSync 还未初始化");
            return false;
        }
    }

    /**
     * Queues one NV21 frame for the worker and always returns false when it doesn't throw; without
     * a successful init it throws before touching the frame.
     */
    public boolean detectFrame(byte[] nv21Bytes, int width, int height) throws Exception {
        synchronized (lock) {
            if (this.state == 1000) {
                throw new Exception("LivenessDetector 未初始化或已被析构, 无法进行检测");
            }

            Log2.debug(TAG, "[BEGIN] LivenessDetector::doDetection, with width=" + width + ", height=" + height);
            // The first frame fixes the size: 1280x720 gives 1280*9 == 720*16 (11520) and takes
            // the 16:9 constants, 640x480 gives 640*3 == 480*4 (1920) and takes the 4:3 ones, and
            // portrait 720x1280 matches neither and falls through to computeSize.
            if (this.frameWidth == 0 && this.frameHeight == 0) {
                this.frameWidth = width;
                this.frameHeight = height;

                //图片初始化
                Frame.imageConfig.f(frameHeight);
                Frame.imageConfig.g(frameWidth);
                if (frameWidth * 9 == frameHeight * 16) {
                    // 16:9
                    // imageConfig.getRotationDegree() --- 0 || 180
                    if (Frame.imageConfig.e() % 180 == 0) {
                        // When e() is a multiple of 180, j gets the crop height and i the crop
                        // width; otherwise the two swap, and the same rule holds in all three
                        // branches.
                        Frame.imageConfig.j(DetectorConstants.WIDE_CROP_HEIGHT);
                        Frame.imageConfig.i(DetectorConstants.WIDE_CROP_WIDTH);
                    } else {
                        Frame.imageConfig.j(DetectorConstants.WIDE_CROP_WIDTH);
                        Frame.imageConfig.i(DetectorConstants.WIDE_CROP_HEIGHT);
                    }
                } else if (frameWidth * 3 == frameHeight * 4) {
                    // 4:3
                    if (Frame.imageConfig.e() % 180 == 0) {
                        Frame.imageConfig.j(DetectorConstants.STANDARD_CROP_HEIGHT);
                        Frame.imageConfig.i(DetectorConstants.STANDARD_CROP_WIDTH);
                    } else {
                        Frame.imageConfig.j(DetectorConstants.STANDARD_CROP_WIDTH);
                        Frame.imageConfig.i(DetectorConstants.STANDARD_CROP_HEIGHT);
                    }
                } else {
                    // other aspect ratios: size computed from the frame
                    Point nextSize = ImageSizeUtils.computeSize(300, frameWidth, frameHeight);
                    if (Frame.imageConfig.e() % 180 == 0) {
                        Frame.imageConfig.j(nextSize.y);
                        Frame.imageConfig.i(nextSize.x);
                    } else {
                        Frame.imageConfig.j(nextSize.x);
                        Frame.imageConfig.i(nextSize.y);
                    }
                }
            } else if (this.frameWidth != width || this.frameHeight != height) {
                // Any later frame with a different width or height is rejected; only uninit clears
                // the fixed size.
                throw new IllegalArgumentException("图像宽高不应该改变");
            }

            // The size check above runs first, so a null or empty first frame still fixes the
            // dimensions before the NullPointerException below.
            if (nv21Bytes != null && nv21Bytes.length != 0) {
                if (this.processor != null) {
                    Frame frame = new Frame();
                    frame.data = nv21Bytes;
                    frame.timestamp = System.currentTimeMillis();
                    frame.number = frameCount++;
                    // A save task is submitted only when enqueue returns true and at least one
                    // save flag in config is set; it is tagged with the worker's current action at
                    // that moment.
                    boolean c = this.processor.enqueue(frame);
                    if ((this.config.saveProcessedFrames || this.config.saveFaceFrames || this.config.saveDebugFrames) && c) {
                        Log2.debug(TAG, "[SAVE FRAME]-> Ready To Save Frame #" + frame.number);
                        executor.submit(new SaveFrameWorker(sessionManager, this.config, frame,
                                "frames_processed", workerThread.getCurrentAction()));
                    }
                }

                Log2.debug(TAG, "[END] LivenessDetector::doDetection");
                return false;
            } else {
                throw new NullPointerException("yuv数据不能为空");
            }

        }

    }

    /**
     * Must succeed once before detectFrame, and a second call while initialized throws. A null
     * activity, handler or listener is rejected before anything changes, while a null imgConf or
     * conf is replaced by defaults.
     */
    public void init(Activity activity, Handler handler, DetectionCallback listener,
                     LivenessConfig2 imgConf, DetectorConfig2 conf) throws Exception {

        synchronized (lock) {
            Log2.info(TAG, "[BEGIN] LivenessDetector::init");
            if (this.state == 1001) {
                throw new Exception("LivenessDetector 已初始化, 不再进行初始化操作");
            } else if (activity == null) {
                throw new IllegalArgumentException("Activity不能为空");
            } else if (handler == null) {
                throw new IllegalArgumentException("Handler不能为空");
            } else if (listener == null) {
                throw new IllegalArgumentException("LivenessResultListenerIf不能为空");
            } else {
                //检测库
                System.loadLibrary("facial_action");
                this.activity = activity;
                this.handler = handler;
                this.listener = listener;
                this.processor = new FrameQueue(1);
                // Frame.imageConfig is rebuilt below from frameWidth and frameHeight, which are
                // still 0 here, with the wide crop size; the first detectFrame overwrites both.
                if (imgConf == null) {
                    imgConf = new LivenessConfig2(false, 1.0F, 0.0F, 90);
                }
                //ImageForVerifyConf
                Frame.imageConfig = new ImageForVerifyConf(frameWidth,
                        frameHeight,
                        DetectorConstants.WIDE_CROP_WIDTH,
                        DetectorConstants.WIDE_CROP_HEIGHT,
                        imgConf.isMirrored(),
                        imgConf.getOffset(),
                        imgConf.getScale(),
                        DetectorConstants.VERIFY_IMAGE_OPTION,
                        imgConf.getRotation());

                if (conf != null) {
                    this.config = conf;
                } else {
                    this.config = new DetectorConfig2();
                }

                //准备模型
                prepareModel();
                this.sessionManager = new com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.b_2();
                // config.toString() carries the modelPath set by prepareModel; a nonzero return
                // throws with state still 1000, so init can be called again.
                int rtn = this.sessionManager.a(this.config.toString());
                if (rtn != 0) {
                    throw new Exception("Can't initialize session manager, rtn: " + rtn);
                } else {
                    //移除模型
                    removeModel();
                    //线程池
                    this.executor = Executors.newFixedThreadPool(DetectorConstants.SAVE_THREAD_COUNT);
                    //sessionId
                    this.sessionId = this.config.getSessionId();
                    //动作线程::LivenessWorker
                    this.workerThread = new LivenessWorker(this, this.sessionId);
                    // The worker is started before state becomes 1001, so detectFrame accepts
                    // frames only after that.
                    this.workerThread.start();
                    this.state = 1001;
                    Log2.info(TAG, "[END] LivenessDetector::init");
                }

            }
        }

    }

    /**
     * Waits up to 60 s for pending save tasks, interrupts the worker and waits up to 400 ms for
     * it, releases the session manager and queue, and zeroes the frame size. It holds the lock
     * throughout, so detectFrame callers block meanwhile.
     */
    public boolean uninit() throws Exception {
        synchronized (lock) {
            // The executor is shut down before the state check, so a second uninit finds it null
            // and then throws on state 1000.
            if (this.executor != null) {
                this.executor.shutdown();
                this.executor.awaitTermination(60L, TimeUnit.SECONDS);
                this.executor = null;
            }

            if (this.state == 1000) {
                throw new Exception("LivenessDetector 未初始化或已被析构, 无法进行析构");
            } else {
                if (this.workerThread != null) {
                    this.workerThread.interrupt();

                    try {
                        this.workerThread.join(400);
                        Log2.info(TAG, "[UNINIT] WorkerThread Ended.");
                    } catch (InterruptedException e) {
                        Log2.error(TAG, "InterruptedException at LivenessDetector::uninit", e);
                    }

                    this.workerThread = null;
                }

                if (this.sessionManager != null) {
                    this.sessionManager.h();
                    this.sessionManager = null;
                }

                if (this.processor != null) {
                    this.processor.release();
                    this.processor = null;
                }

                this.activity = null;
                this.listener = null;
                this.frameWidth = 0;
                this.frameHeight = 0;
                this.state = 1000;
                Log2.info(TAG, "[END] LivenessDetector::uninit");
                return true;
            }
        }
    }

    public FrameQueue getFrameProcessor() {
        return this.processor;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Delegates to the worker, so it needs init to have run; after uninit workerThread is null.
     */
    public FrameResult getDetectionResult() {
        return this.workerThread.buildResult();
    }

    public DetectorConfig2 getConfig() {
        return this.config;
    }

    public DetectionCallback getListener() {
        return this.listener;
    }

    public com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.b_2 getSessionManager() {
        return this.sessionManager;
    }
}
