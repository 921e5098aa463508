/*
 * Wraps the JNI liveness engine and keeps a session status in mDetectorStatus: -1 after
 * construction, 1 after init, frames accepted only at 2 or 3, and 4 treated as stopped by isStop,
 * which the face, tracker, motion and result notifications check before calling out.
 * Configuration, frame input and teardown are queued as runnables on a LivenessExecuteQueue.
 * Main-thread work goes through a Handler built in init, and listener events go to an
 * EventDispenser that is set only between attach and detach. An offline success either reports at
 * once or, when defake is on, caches its images in mCacheResult, starts tasks 1 and 2 on
 * LivenessTaskManager, and lets the defake and online handlers coordinate through two completion
 * flags before reporting. Call init before anything that posts to the main thread, attach before
 * setOnlineDataSource or setColorListener, and startLiveness to clear per-session state.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import android.content.Context;
import android.os.Handler;

import com.sensetime.ssidmobile.sdk.liveness.constants.STColor;
import com.sensetime.ssidmobile.sdk.liveness.constants.STDetectorMode;
import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.constants.STLivenessStage;
import com.sensetime.ssidmobile.sdk.liveness.constants.STPixelFormat;
import com.sensetime.ssidmobile.sdk.liveness.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ColorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DefakeConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.OnlineConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.SilentConfig;

import org.json.JSONException;
import org.json.JSONObject;

final class LivenessDetector {

    /**
     * Native entry points resolved against the library loaded in the static block below; if that
     * load failed, calling any of them throws UnsatisfiedLinkError.
     */
    private native int nativeCreated(Context context, DetectorConfig detectorConfig);

    private native int nativeCombine(int faceStatus, DetectConfig detectConfig);

    private native Location[] nativeTrack(byte[] imageData,
                                          @STPixelFormat int pixelFormat,
                                          int width,
                                          int height,
                                          @STImageOrientation int orientation);

    private native void nativeDestroy();

    private native void nativeSetLivenessOutput(String path);

    /**
     * Called only from signResult, which passes a JSON string holding the result code and the
     * image signatures.
     */
    private native STSignedData nativeSignResult(String report);

    private native void nativeSetSilentConfig(SilentConfig silentConfig);

    private native void nativeReset();

    private native void nativeSetApertureRect(int left, int top, int right, int bottom);

    private native void nativeSetQualityConfig(QualityConfig qualityConfig);

    private native void nativeChangeLivenessStatus(boolean isOpenLiveness);

    private native void nativeSetLivenessConfig(LivenessConfig livenessConfig);

    private native void nativeSetDefakeConfig(DefakeConfig defakeConfig);

    private native void nativeOnlineCallback(OnlineResponse response);

    private native void nativeStartColor();

    private native void nativeSetColorConfig(ColorConfig colorConfig);

    private native void nativeSwitchColor(int color);

    private native void nativeDetectorMode(int detectorMode);

    /**
     * Records whether the JNI library loaded; the load error is caught and printed, so the class
     * still initializes even when the native methods cannot be called.
     */
    static boolean sLibraryLoaded = false;

    static {
        try {
            System.loadLibrary("ssid_liveness_jni");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            sLibraryLoaded = false;
        }
    }

    /**
     * Native handle; -1 is the unset value, and isValid treats 0 as unset too.
     */
    private long hand = -1L;

    /**
     * The Detector Mode.
     */
    @STDetectorMode
    private int mDetectorMode = 1;

    /**
     * Defake flag.
     */
    boolean isDefakeCompleted = false; // flag of Defake request completion
    /**
     * Both flags start false, are reset by startLiveness, and are set by the defake and online
     * completion methods; with defake on, the final result waits until both are true.
     */
    boolean isOnlineCompleted = false; // flag of Online request completion

    /**
     * The current status of the detector
     */
    protected volatile int mDetectorStatus = -1;

    /**
     * The current Liveness Stage(s)
     */
    @STLivenessStage
    private int mCurrentLivenessStage = -1;

    private int mCurrentColor = 0;
    /**
     * Starts as the four-color palette; notifyColor replaces the array by reference with one from
     * the caller, and startLiveness puts the palette back.
     */
    private int[] mColors = ColorPalette.colors;
    private int mColorIndex = 0;

    /**
     * Built with a reference to this detector, which each queued ILivenessRunnable receives as its
     * run argument.
     */
    private LivenessExecuteQueue mLivenessExecuteQueue;

    /**
     * Null until attach and again after detach or destroy; every notify method checks for null,
     * but setOnlineDataSource and setColorListener call it directly.
     */
    private EventDispenser mEventDispenser;

    /**
     * The main looper handler.
     */
    private Handler mMainHandler;

    private MotionConfig mMotionConfig;
    private QualityConfig mQualityConfig;
    private SilentConfig mSilentConfig;
    private LivenessConfig mLivenessConfig;
    private DefakeConfig mDefakeConfig;
    private OnlineConfig mOnlineConfig;
    private ColorConfig mColorConfig;
    private OnOnlineDataSourceListener mOnlineDataSource;
    /**
     * Package-visible and replaced with a new anonymous callback on each setOnlineDataSource call.
     */
    OnlineCallback mOnlineCallback;
    private OnColorListener mColorListener;

    /**
     * Result code and images kept until the pending defake and online requests complete.
     */
    private CacheResult mCacheResult;

    private static final int[] COLOR_MOTIONS = {
            1,
            2
    };

    /**
     * Argument shape for nativeCombine; motions defaults to an empty array, not null, so the
     * native side always receives an array.
     */
    private static class DetectConfig {

        int[] motions;

        DetectConfig() {
            motions = new int[0];
        }
    }

    /**
     * Default color sequence, in order blue, green, red, yellow; startLiveness resets mColors to
     * this shared array.
     */
    private static class ColorPalette {
        /**
         * The Colors
         */
        private static final int[] colors = {
                STColor.BLUE, STColor.GREEN, STColor.RED, STColor.YELLOW
        };
    }

    /**
     * Carries the online response bytes in the object form that nativeOnlineCallback takes.
     */
    private class OnlineResponse {
        byte[] bytes;

        public OnlineResponse(byte[] b) {
            this.bytes = b;
        }
    }

    /**
     * The int code defaults to 0, and the no-argument constructor leaves all images null, so a
     * failure reported before any offline success is signed with the code alone.
     */
    private class CacheResult {
        int code;
        STResultImage originalImage;
        STResultImage cropImage;
        STResultImage[] images;

        public CacheResult() {
            this(null, null, null);
        }

        public CacheResult(STResultImage originalImage, STResultImage cropImage, STResultImage[] images) {
            this.originalImage = originalImage;
            this.cropImage = cropImage;
            this.images = images;
        }
    }

    /**
     * Instantiates a new liveness detector.
     */
    LivenessDetector() {
        // Status stays -1 until init moves it to 1; input drops frames until the status reaches 2
        // or 3.
        this.changeStatus(-1);

        mLivenessExecuteQueue = new LivenessExecuteQueue(this);

        // Each config starts from builder defaults, so mDefakeConfig.isDefake and the other fields
        // can be read before any setter runs without a null check.
        mMotionConfig = new MotionConfig.Builder().build();
        mQualityConfig = new QualityConfig.Builder().build();
        mSilentConfig = new SilentConfig.Builder().build();
        mLivenessConfig = new LivenessConfig.Builder().build();
        mDefakeConfig = new DefakeConfig.Builder().build();
        mOnlineConfig = new OnlineConfig.Builder().build();
        mColorConfig = new ColorConfig.Builder().build();

        // Kept non-null from construction on, because the failure and result paths read its fields
        // without checking.
        mCacheResult = new CacheResult();
    }

    /**
     * Registers the same listener twice, once in the Java-side LogRegistry and once on the native
     * side through Environ.
     */
    static void setLogger(OnLogsListener listener) {
        LogRegistry.setLogger(listener);
        Environ.nativeSetLogger(listener);
    }

    /**
     * 切换状态
     */
    private void changeStatus(int detectorStatus) {
        // The field is volatile, so a status written on one thread, such as 4 from stop, is seen
        // by checks like input and isStop on other threads.
        this.mDetectorStatus = detectorStatus;
    }

    boolean isValid() {
        // For example hand = -1 (fresh) or 0 both give false; any other value gives true.
        return hand != -1L && hand != 0L;
    }

    /**
     * Initialize
     */
    void init(final Context context, final DetectorConfig config) {
        // Status 1 marks initialization started; it does not yet let input accept frames.
        this.changeStatus(1);

        // The main-looper Handler is created here, so runOnMain, startColor and deinit must not
        // run before init or they dereference a null handler.
        this.mMainHandler = new Handler(context.getMainLooper());
        this.runOnMain(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Input.
     *
     * @param imageData   the image data
     * @param pixelFormat the pixel format
     * @param width       the width
     * @param height      the height
     * @param orientation the image orientation
     */
    void input(final byte[] imageData,
               @STPixelFormat final int pixelFormat,
               final int width,
               final int height,
               @STImageOrientation final int orientation) {
        // Only statuses 2 and 3 accept frames; at -1, 1 or 4 the frame is dropped silently, with
        // no callback.
        if (mDetectorStatus != 2 && mDetectorStatus != 3) {
            return;
        }

        // The frame is handed to the execute queue instead of being processed on the caller's
        // thread; the byte array is captured by reference, not copied here.
        this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
            @Override
            public void run(LivenessDetector detector) {

            }
        });
    }

    /**
     * Destroy.
     */
    void destroy() {
        // Status 4 is set first, so isStop-guarded notifications stop immediately, and the
        // dispenser is dropped before native teardown is queued.
        this.changeStatus(4);

        this.detach();

        this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
            @Override
            public void run(LivenessDetector detector) {
                // nativeDestroy runs from the queue, on the same path as the other queued native
                // work, instead of on the caller's thread.
                detector.nativeDestroy();
            }
        });
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    void setOnlineDataSource(OnOnlineDataSourceListener listener) {
        // attach must have been called first: the last line of this method calls the dispenser
        // without a null check.
        this.mOnlineDataSource = listener;
        this.mOnlineCallback = new OnlineCallback() {
            @Override
            public void call(byte[] bytes) {

            }
        };

        this.mEventDispenser.setOnlineDataSource(mOnlineDataSource);
    }

    /**
     * 结束会话
     */
    void stop() {
        // Unlike destroy, the dispenser stays attached; the status becomes stopped and
        // LivenessTaskManager's current work is cancelled after the queued task is added.
        this.changeStatus(4);
        this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
            @Override
            public void run(LivenessDetector detector) {

            }
        });

        LivenessTaskManager.getInstance().cancel();
    }

    /**
     * Requires attach first, since the dispenser is used without a null check.
     */
    public void setColorListener(OnColorListener listener) {
        this.mColorListener = listener;
        mEventDispenser.setColorListener(listener);
    }

    /**
     * Detaches the event dispenser.
     */
    void detach() {
        this.mEventDispenser = null;
    }

    /**
     * 附加监听器
     *
     * @param eventDispenser
     */
    void attach(EventDispenser eventDispenser) {
        this.mEventDispenser = eventDispenser;
    }

    /**
     * Stores the config only; nothing is pushed to native code here, so the new value matters only
     * where the field is read later.
     */
    void setMotionConfig(MotionConfig config) {
        this.mMotionConfig = config;
    }

    void setLivenessOutput(final String reportPath) {
        // The path is captured and handled on the execute queue, not on the caller's thread.
        this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
            @Override
            public void run(LivenessDetector detector) {

            }
        });

    }

    public void setColorConfig(ColorConfig colorConfig) {
        this.mColorConfig = colorConfig;
    }

    void setLivenessConfig(LivenessConfig livenessConfig) {
        this.mLivenessConfig = livenessConfig;
    }

    void setDefakeConfig(DefakeConfig defakeConfig) {
        // The field is updated on the caller's thread at once, so isColorAndDefake and the result
        // methods see the new isDefake flag before the queued task runs.
        this.mDefakeConfig = defakeConfig;
        this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
            @Override
            public void run(LivenessDetector detector) {

            }
        });
    }

    void setOnlineConfig(OnlineConfig onlineConfig) {
        this.mOnlineConfig = onlineConfig;
    }

    void setQualityConfig(QualityConfig config) {
        this.mQualityConfig = config;
    }

    /**
     * isColorAndDefake compares this value with 4.
     */
    void setDetectorMode(@STDetectorMode int mode) {
        this.mDetectorMode = mode;
    }

    void setSilentConfig(SilentConfig silentConfig) {
        this.mSilentConfig = silentConfig;
    }

    /**
     * The parameter order is top, right, bottom, left, while nativeSetApertureRect takes left,
     * top, right, bottom, so callers must pass top first.
     */
    void setTargetRect(final int top, final int right, final int bottom, final int left) {
        this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
            @Override
            public void run(LivenessDetector detector) {

            }
        });
    }

    private void notifyOnline(byte[] bytes) {
        // Checks only for a dispenser, not isStop, so online bytes are still forwarded after the
        // session stops.
        if (mEventDispenser != null) {
            mEventDispenser.notifyOnline(bytes);
        }
    }

    private void notifyFaceCount(int faceCount) {
        if (mEventDispenser == null) {
            return;
        }

        if (this.isStop()) {
            return;
        }

        this.mEventDispenser.notifyFaceCount(faceCount);
    }

    private void notifyFaceStatus(int faceStatus) {
        if (mEventDispenser == null) {
            return;
        }

        if (this.isStop()) {
            return;
        }

        this.mEventDispenser.notifyFaceStatus(faceStatus);
    }

    /**
     * A stage equal to the last reported one is ignored; for example, reporting stage 2 twice
     * gives one notification.
     */
    private void notifyMotionStatus(int livenessStage) {
        if (this.mCurrentLivenessStage == livenessStage) {
            return;
        }

        // The stop check comes before the stage is recorded, so a stage seen while stopped is not
        // remembered and is not deduplicated later.
        if (this.isStop()) {
            return;
        }

        this.mCurrentLivenessStage = livenessStage;

        // Only stages 0, 1, 2, 4 and 8 post main-thread work; the dispenser below hears about
        // every new stage, including 64.
        if (isStage(livenessStage)) {
            this.runOnMain(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        if (mEventDispenser != null) {
            mEventDispenser.notifyMotionStatus(livenessStage);
        }
    }

    /**
     * For example 2 gives true, while 64, 32 and -1 give false.
     */
    private boolean isStage(int livenessStage) {
        return livenessStage == 2 ||
                livenessStage == 1 ||
                livenessStage == 8 ||
                livenessStage == 4 ||
                livenessStage == 0;
    }

    private boolean isColorAndDefake() {
        // True only when the detector mode is 4 and defake is enabled; either condition alone
        // gives false.
        return mDetectorMode == 4 && mDefakeConfig.isDefake;
    }

    private void startColor() {
        // Posted on the main handler with a 500 ms delay, so init must have run.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500L);
    }

    private void notifyBeginColor() {
        // The delayed color start is scheduled before stage 64 is announced; 64 is also the stage
        // at which notifyFailureResult calls finish on the dispenser.
        startColor();

        if (mEventDispenser != null) {
            mEventDispenser.beginStage(64);
        }
    }

    private void notifyColor(int[] colors) {
        this.mColors = colors;
    }

    private void notifyTracker(Location[] locations) {
        if (mEventDispenser == null) {
            return;
        }

        if (this.isStop()) {
            return;
        }

        this.mEventDispenser.notifyTracker(locations);
    }

    void notifyOfflineSuccessResult(STResultImage originalImage, STResultImage image, STResultImage[] images) {
        // Passes false, so the defake path is then chosen only by mDefakeConfig.isDefake.
        notifyOfflineSuccessResult(false, originalImage, image, images);
    }

    void notifyOfflineSuccessResult(boolean isDefake,
                                    STResultImage originalImage,
                                    STResultImage cropImage,
                                    STResultImage[] images) {
        // Defake
        if (isDefake || mDefakeConfig.isDefake) {

            // call
            if (mEventDispenser != null && !isStop()) {
                // Stage 32 is announced and the dispenser is finished before any result exists;
                // when detached or stopped this is skipped, but caching and the requests below
                // still happen.
                mEventDispenser.beginStage(32);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                mEventDispenser.finish();
            }

            // cache
            mCacheResult = new CacheResult(originalImage, cropImage, images);

            // request
            LivenessTaskManager.getInstance().start(1);

            // Tasks 1 and 2 are started after the images are cached, and the status is left
            // unchanged, so isStop stays false until one of the result methods sets 4 and the
            // cached images are what those methods report.
            LivenessTaskManager.getInstance().start(2);
        }

        // No defake
        else {
            // Without defake the result is final at once: code 0, signed from the original and
            // crop image signatures.
            if (mEventDispenser != null && !this.isStop()) {
                this.mEventDispenser.notifyResult(
                        0,
                        originalImage,
                        cropImage,
                        images,
                        this.signResult(0, originalImage, cropImage));

                mEventDispenser.finish();
            }

            // The status and task cancellation are applied even when no dispenser was attached or
            // the session was already stopped.
            this.changeStatus(4);

            LivenessTaskManager.getInstance().cancel();
        }
    }

    void notifyDefakeSuccessResult(boolean isOnlyColorAndDefake) {
        // 设置Defake请求完成标记
        isDefakeCompleted = true;

        // Color-and-defake path: the report waits for online. If defake finishes first, code 0 is
        // cached and this method returns; notifyOnlineSuccessResult then sees isDefakeCompleted
        // and reports. If online finished first, the report happens here.
        if (isOnlyColorAndDefake) {
            // 缓存CODE
            this.mCacheResult.code = 0;

            // 判断Online请求是否已完成
            if (!isOnlineCompleted) {
                // Returning early leaves the status and the running tasks untouched, so the online
                // request can still complete.
                return;
            }

            if (mEventDispenser != null && !isStop()) {
                // Notify result to app
                this.mEventDispenser.notifyResult(this.mCacheResult.code,
                        this.mCacheResult.originalImage,
                        this.mCacheResult.cropImage,
                        this.mCacheResult.images,
                        this.signResult(this.mCacheResult.code, this.mCacheResult.originalImage, this.mCacheResult.cropImage));
            }
        } else {
            // Notify result to app
            if (mEventDispenser != null && !isStop()) {
                // Outside the color-and-defake path, success is reported at once with code 0,
                // without checking isOnlineCompleted.
                this.mEventDispenser.notifyResult(0,
                        this.mCacheResult.originalImage,
                        this.mCacheResult.cropImage,
                        this.mCacheResult.images,
                        this.signResult(0, this.mCacheResult.originalImage, this.mCacheResult.cropImage));
            }
        }
        // Reached on every path except the early return above.
        this.changeStatus(4);

        LivenessTaskManager.getInstance().cancel();
    }

    void notifyOnlineSuccessResult() {
        // 设置Online请求完成标记
        isOnlineCompleted = true;

        // 不存在Defake处理，或Defake返回结果
        if (!mDefakeConfig.isDefake || (mDefakeConfig.isDefake && isDefakeCompleted)) {

            // This runs when defake is off or has already finished, and it reports the cached
            // code, which may be 108 from notifyDefakeFailure. For example, defake failed while
            // online was pending, so the code is 108 and this success path reports 108 through
            // notifyResult.
            if (mEventDispenser != null && !isStop()) {

                // Notify result to app
                this.mEventDispenser.notifyResult(
                        this.mCacheResult.code,
                        this.mCacheResult.originalImage,
                        this.mCacheResult.cropImage,
                        this.mCacheResult.images,
                        this.signResult(this.mCacheResult.code,
                                this.mCacheResult.originalImage,
                                this.mCacheResult.cropImage));
            }

            // Only the reporting branch stops the session; the else branch caches code 0 and keeps
            // the session running until the defake result arrives.
            this.changeStatus(4);

            LivenessTaskManager.getInstance().cancel();

        } else {
            // 缓存CODE
            this.mCacheResult.code = 0;
        }
    }

    private void notifyOnlineFailure() {
        // The failure uses the images cached by the defake branch of notifyOfflineSuccessResult,
        // which are null if no offline success happened in this session.
        this.notifyFailureResult(ResultCodeMapper.ONLINE_FAILURE,
                this.mCacheResult.originalImage,
                this.mCacheResult.cropImage,
                this.mCacheResult.images);
    }

    private void notifyHackFailureResult(int errorCode,
                                         STResultImage originalImage,
                                         STResultImage cropImage,
                                         STResultImage[] images) {
        // Hack error codes go through toHackResult instead of toResult, then take the common
        // failure path.
        STResult result = ResultCodeMapper.toHackResult(errorCode);

        this.notifyFailureResult(result, originalImage, cropImage, images);
    }

    private void notifyDefakeFailureResult(int errorCode, boolean isOnlyColorAndDefake) {
        // 设置Defake请求完成标记
        this.isDefakeCompleted = true;

        // Both branches map errorCode through ResultCodeMapper.toResult, the first through the int
        // overload; neither waits for the online request, unlike notifyDefakeFailure.
        if (isOnlyColorAndDefake) {
            this.notifyFailureResult(errorCode,
                    this.mCacheResult.originalImage,
                    this.mCacheResult.cropImage,
                    this.mCacheResult.images);
        } else {
            this.notifyFailureResult(ResultCodeMapper.toResult(errorCode),
                    this.mCacheResult.originalImage,
                    this.mCacheResult.cropImage,
                    this.mCacheResult.images);
        }
    }

    private void notifyDefakeFailure(boolean isOnlyColorAndDefake) {
        // 设置Defake请求完成标记
        isDefakeCompleted = true;

        // Color-and-defake path: if online is done, failure 108 is reported now; if not, 108 is
        // cached and notifyOnlineSuccessResult reports it later.
        if (isOnlyColorAndDefake) {
            // 判断Online请求是否已完成
            if (isOnlineCompleted) {
                this.notifyFailureResult(108,
                        this.mCacheResult.originalImage,
                        this.mCacheResult.cropImage,
                        this.mCacheResult.images);
            } else {
                this.mCacheResult.code = 108;
            }
        } else {
            // Outside the color-and-defake path, failure 108 is reported at once, whatever the
            // online state.
            this.notifyFailureResult(108,
                    this.mCacheResult.originalImage,
                    this.mCacheResult.cropImage,
                    this.mCacheResult.images);
        }
    }

    /**
     * The overloads chain from int to STResult through toResult and end in the four-argument form,
     * with null images when none are given.
     */
    private void notifyFailureResult(int errorCode) {
        STResult detectorResult = ResultCodeMapper.toResult(errorCode);

        this.notifyFailureResult(detectorResult);
    }

    private void notifyFailureResult(int errorCode, STResultImage originalImage, STResultImage cropImage, STResultImage[] images) {
        STResult detectorResult = ResultCodeMapper.toResult(errorCode);

        this.notifyFailureResult(detectorResult, originalImage, cropImage, images);
    }

    private void notifyFailureResult(STResult result) {
        this.notifyFailureResult(result, null, null, null);
    }

    private void notifyFailureResult(STResult result,
                                     STResultImage originalImage,
                                     STResultImage cropImage,
                                     STResultImage[] images) {
        // Status 4 is set before the listener is called, so anything the listener triggers sees
        // isStop as true and does not report again.
        if (mEventDispenser != null && !isStop()) {
            this.changeStatus(4);

            this.mEventDispenser.notifyFailureResult(result,
                    originalImage,
                    cropImage,
                    images,
                    this.signResult(result.code, originalImage, cropImage));

            // The dispenser is finished only during the color stage (64), since the defake success
            // path already calls finish itself.
            if (this.mCurrentLivenessStage == 64) {
                this.mEventDispenser.finish();
            }

            this.changeStatus(4);
        }

        // Pending tasks are cancelled even when nothing was reported because the session was
        // detached or already stopped.
        LivenessTaskManager.getInstance().cancel();
    }

    void restart() {
        // Same as startLiveness, with no extra reset.
        this.startLiveness();
    }

    void startLiveness() {
        // 恢复Defake请求FLAG
        this.isDefakeCompleted = false;

        // 恢复Online请求FLAG
        this.isOnlineCompleted = false;

        // 重置缓存变量
        this.mCacheResult = new CacheResult();

        // 重置Liveness状态
        this.mCurrentLivenessStage = -1;

        // 重置颜色
        this.mCurrentColor = 0;

        // 重置颜色组
        this.mColors = ColorPalette.colors;

        // The resets above clear the completion flags, the cache, the stage (so the next stage is
        // not deduplicated) and the color state; the status itself is not changed here. Cancelling
        // leftover tasks from the last session happens before the start task is queued.
        LivenessTaskManager.getInstance().cancel();

        this.mLivenessExecuteQueue.enqueue(new LivenessExecuteQueue.ILivenessRunnable() {
            @Override
            public void run(LivenessDetector detector) {

            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Depends on mMainHandler from init; calling this earlier throws NullPointerException.
        this.mMainHandler.post(runnable);
    }

    private void deinit() {
        this.runOnMain(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    protected boolean isStop() {
        // Status 4 is set by destroy, stop, and every result path that ends the session.
        return this.mDetectorStatus == 4;
    }

    private void notifyInit(int initStatus) {
        // Unlike the face and tracker notifications, this does not check isStop.
        if (mEventDispenser != null) {
            mEventDispenser.notifyInit(initStatus);
        }
    }

    /**
     * Result sign from sdk, such as code, image signatures.
     *
     * @param code      the result code
     * @param imageBean the image bean
     * @param imageInit the image result
     * @return the ss id liveness sign info
     */
    STSignedData signResult(int code, STResultImage imageBean, STResultImage imageInit) {
        // The code is always present; each signature is added only when its image and sign are
        // non-null. For example, code 0 with only a crop image gives
        // {"code":0,"cropImageSign":...}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            if (imageBean != null && imageBean.sign != null) {
                jsonObject.put("originalImageSign", imageBean.sign);
            }
            if (imageInit != null && imageInit.sign != null) {
                jsonObject.put("cropImageSign", imageInit.sign);
            }
        } catch (JSONException e) {
            // On a JSONException the fields already put stay in the object, and signing goes ahead
            // with that partial report.
            e.printStackTrace();
        }
        return nativeSignResult(jsonObject.toString());
    }
}
