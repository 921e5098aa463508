package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.constants.STPixelFormat;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.InteractiveConfig;

/**
 * <pre>
 * 交互活体分析器, 使用以下步骤进行活体分析, 并获取结果
 *
 * <ol>
 *     <li>启动
 *      <ul>
 *      <li>创建实例 {@link #initWithConfig(Context, InteractiveConfig, OnInteractiveLivenessListener)}</li>
 *      <li>设置动作，设置顺时针旋转角度 {@link #setDetectMotionTypes(int[])} {@link #setOrientation(int)}</li>
 *      <li>设置动作超时时间，设置准备超时时间 {@link #setMotionTimeoutDuration(int)} {@link #setReadyTimeoutDuration(long)}</li>
 *      <li>开启日志 {@link #enableLog(boolean, OnLogsCallback)}</li>
 *      </ul>
 *     </li>
 *     <li>检测
 *      <ul>
 *      <li>开始检测 {@link #start()}</li>
 *      <li>传入视频帧 {@link #input(byte[], int, int, int)}</li>
 *      <li>停止检测 {@link #cancel()}</li>
 *      </ul>
 *     </li>
 *     <li> 结束分析</li>
 *      <ul>
 *      <li>一次性结束，释放sdk资源 {@link #destroy()}</li>
 *      <li>重复用同一对象，则用 {@link #destroy()} 释放资源，再重复 1 中的步骤</li>
 *      </ul>
 * </ol>
 *
 * @see InteractiveTaskServer
 * 备注：
 * {@link #input(byte[], int, int, int)} 在队列中已有待处理的视频帧任务消息时，不再添加新的视频帧任务消息。
 * </pre>
 *
 */
public class STInteractiveLivenessDetector {
    /**
     * Reflects only whether ssid_interactive_jni loaded. A failure loading llvminteractive is
     * printed but does not clear this flag.
     */
    public static boolean sLibraryLoaded;

    static {
        try {
            System.loadLibrary("llvminteractive");
        } catch (final UnsatisfiedLinkError error) {
            error.printStackTrace();
        }

        // Once the JNI library fails to load, initWithConfig rejects every call with code -1002.
        boolean librariesLoaded = true;
        try {
            System.loadLibrary("ssid_interactive_jni");
        } catch (final UnsatisfiedLinkError error) {
            librariesLoaded = false;
            error.printStackTrace();
        }
        sLibraryLoaded = librariesLoaded;
    }

    public InteractiveTaskServer mInteractiveTaskServer;

    /**
     * 加载授权
     *
     * @param context  上下文
     * @param authFile 授权 code 或授权文件
     */
    public void loadLicense(Context context, String authFile) throws STException {
        Launcher.activate(context, authFile);
    }

    /**
     * 用于设置输出日志的回调接口
     *
     * @param isDebug 是否调试模式
     * @param callback 输出日志的回调接口
     */
    public static void enableLog(boolean isDebug, OnLogsCallback callback) {
        // The callback and the Java-side switch are set before the native switch, so a native
        // failure here still leaves Java logging configured.
        Launcher.logsCallback = callback;
        LogSwitch.enabled = isDebug;
        Launcher.pmocn(isDebug);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param config  检测配置对象 {@link InteractiveConfig}
     * @param listener  状态监听器，不能为空值，传入具体实现
     * @return 成功时返回 100，失败时抛出 STException
     */
    public int initWithConfig(Context context, final InteractiveConfig config,
                        final OnInteractiveLivenessListener listener) throws STException {
        // The library check comes before the argument checks, so on an unsupported ABI even a null
        // config reports -1002.
        if (!sLibraryLoaded) {
            throw new STException("ABIs [armeabi] are not supported for platform. " +
                    "Supported ABIs are [arm64-v8a, armeabi-v7a].", -1002);
        } else if (config == null) {
            throw new STException("interactiveConfig can not be null", -1000);
        } else if (listener == null) {
            throw new IllegalArgumentException("Listener can not be null, please set valid listener for initialization");
        }

        // Runs before any server state changes, so a config that fails validation leaves this
        // instance as it was.
        config.check();

        // The server is reused across calls. After destroy it is null and gets rebuilt here.
        if (mInteractiveTaskServer == null) {
            mInteractiveTaskServer = new InteractiveTaskServer();
        }
        InteractiveTaskServer server = mInteractiveTaskServer;
        // A second init without destroy is refused before activation or a new detector.
        if (server.handlerThread != null) {
            throw new IllegalStateException("Service is started.");
        }
        Launcher.activate(context, config.getLicenseContent());
        server.multipleDetectEnable = config.isMultipleDetectEnable();
        server.colorfulConfig = config.getThresholdConfig().getColorfulConfig();
        server.detector = new InteractiveDetector(config.getModelsConfig(), config.getThresholdConfig());
        server.detector.setInteractivePhaseStatusListener(server);
        server.listener = listener;
        server.hasCalibrationListener = listener instanceof OnInteractiveCalibrationListener;
        server.hasColorfulListener = listener instanceof OnInteractiveColorfulListener;
        InteractiveDetector detector = server.detector;
        server.handlerThread = new HandlerThread(server.threadName);
        server.handlerThread.start();
        // Detector tasks run on this single background thread, in the order they were posted.
        server.handler = new TaskHandler<>(server.handlerThread.getLooper(), detector);
        return 100;
    }

    /**
     * 视频流输入
     *
     * @param data   视频帧
     * @param pixel  视频帧像素格式
     * @param width  视频帧宽度
     * @param height 视频帧高度
     */
    public void input(byte[] data, @STPixelFormat int pixel, int width, int height)
            throws STException {
        // Frames arriving before init or after destroy are dropped silently.
        if (mInteractiveTaskServer == null || mInteractiveTaskServer.detector == null) {
            return;
        }

        // Frames are queued only while status is 0 or 1. In any other state they are dropped.
        if (mInteractiveTaskServer.status == 1
                || mInteractiveTaskServer.status == 0) {
            Handler handler = mInteractiveTaskServer.handler;
            // At most one frame message (what = 3) is queued at a time. Newer frames are
            // discarded, not kept in a buffer, while one is still pending.
            if (handler == null || !handler.hasMessages(3))
                mInteractiveTaskServer.postTask(3,
                        new InputFrameTask(mInteractiveTaskServer, data, pixel, width, height));
        }
    }

    /**
     * 开始检测
     */
    public void start() {
        if (mInteractiveTaskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }

        if (mInteractiveTaskServer.detector != null) {
            mInteractiveTaskServer.postTask(7, new StartTask(mInteractiveTaskServer));
        }
    }

    /**
     * 停止后重新开始检测
     */
    @Deprecated
    public void reStart() {
        if (mInteractiveTaskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }

        if (mInteractiveTaskServer.detector != null) {
            // The cancel and start tasks are posted one after the other on the same thread, so the
            // cancel is processed before the start.
            mInteractiveTaskServer.postTask(2, new CancelTask(mInteractiveTaskServer));
        }

        if (mInteractiveTaskServer.detector != null) {
            mInteractiveTaskServer.postTask(7, new StartTask(mInteractiveTaskServer));
        }
    }

    /**
     * 停止检测
     */
    public void cancel() {
        if (mInteractiveTaskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }

        if (mInteractiveTaskServer.detector != null) {
            mInteractiveTaskServer.postTask(2, new CancelTask(mInteractiveTaskServer));
        }
    }

    /**
     * 结束资源
     */
    public void destroy() {
        InteractiveTaskServer server = mInteractiveTaskServer;
        if (server != null) {
            // Logging is switched off for every instance, because LogSwitch.enabled is static.
            LogSwitch.enabled = false;
            if (server.detector != null) {
                server.detector.destroy();
                server.detector = null;
            }
            // Native resources are released only when the last activation is destroyed. The count
            // is then clamped to 0, so extra destroy calls cannot drive it negative.
            if (--Launcher.initCount <= 0) {
                Launcher.fhqxecho();
                Launcher.initCount = 0;
            }
            Handler handler = server.handler;
            if (handler != null) {
                // Pending frame and control tasks are dropped before the looper quits, so queued
                // work never reaches the destroyed detector.
                handler.removeCallbacksAndMessages(null);
                server.handler = null;
            }
            HandlerThread handlerThread = server.handlerThread;
            if (handlerThread != null) {
                handlerThread.getLooper().quit();
                server.handlerThread = null;
            }
            mInteractiveTaskServer = null;
        }
    }

    /**
     * 获得活体版本号码
     *
     * @return 版本号
     */
    public String getVersion() {
        return "3.0.9";
    }

    /**
     * 用于设置配置的活体动作
     *
     * @param motions 动作
     * @throws RuntimeException 如果配置有异常将会抛出此异常
     */
    public void setDetectMotionTypes(int[] motions) throws RuntimeException {
        if (mInteractiveTaskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }

        // Rejects a null or empty list. Each motion must be 1 to 4, the same values as
        // DEFAULT_MOTIONS.
        if (motions == null || motions.length == 0)
            throw new IllegalArgumentException("motionList NOT NULL");

        for (int motion : motions) {
            if (motion != 4 && motion != 1
                    && motion != 2 && motion != 3)
                throw new IllegalArgumentException("motion in the range " +
                        "Motion");
        }

        // The motions are stored on the server and posted only while a detector exists. Otherwise
        // the call does nothing, even though the checks above passed.
        if (mInteractiveTaskServer.detector != null) {
            mInteractiveTaskServer.motions = motions;
            mInteractiveTaskServer.postTask(2,
                    new SetMotionsTask(mInteractiveTaskServer, motions));
        }
    }

    /**
     * 用于设置动作的超时
     *
     * @param timeoutMillis 超时间，最小为0
     * @throws RuntimeException 如果配置有异常将会抛出此异常
     */
    public void setMotionTimeoutDuration(int timeoutMillis)
            throws RuntimeException {

        // Zero is allowed. Only the value is stored, and it is not passed to the detector here.
        if (timeoutMillis < 0)
            throw new IllegalArgumentException("TimeOutLimit greater than 0");

        if (mInteractiveTaskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }

        mInteractiveTaskServer.motionTimeout = timeoutMillis;
    }

    /**
     * 用于设置预备超时
     *
     * @param timeoutMillis 预备超时，最小为0
     * @throws IllegalStateException 如果配置有异常将会抛出此异常
     */
    public void setReadyTimeoutDuration(long timeoutMillis)
            throws IllegalStateException {

        if (timeoutMillis < 0)
            throw new IllegalArgumentException("TimeOutLimit greater than 0");

        if (mInteractiveTaskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }

        mInteractiveTaskServer.readyTimeout = timeoutMillis;
    }

    /**
     * 设置设备方向
     *
     * @param orientation 请在外部调用时，填入orientation的角度（设备方向顺时针旋转的角度），
     *                    而非图像的旋转角度
     * @throws RuntimeException 如果配置有异常将会抛出此异常
     */
    public void setOrientation(final @STImageOrientation int orientation) throws RuntimeException {
        // Only the values 0 to 3 are accepted, and they describe the device's rotation, not the
        // image's.
        if (orientation != 0 && orientation != 2
                && orientation != 1 && orientation != 3)
            throw new IllegalArgumentException("orientation in the range " +
                    "STImageOrientation");

        if (mInteractiveTaskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }

        if (mInteractiveTaskServer.detector != null) {
            mInteractiveTaskServer.postTask(2,
                    new SetOrientationTask(mInteractiveTaskServer, orientation));
        }
    }

    /**
     * 用于设置人脸的检测框
     *
     * @param bounds 检测框区域
     */
    public void setTargetRect(Rect bounds) throws IllegalStateException {
        if (mInteractiveTaskServer == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }

        // Unlike the other setters, this posts without checking detector, and bounds is passed
        // through without a null check.
        mInteractiveTaskServer.postTask(2, new SetTargetRectTask(mInteractiveTaskServer, bounds));
    }
}
