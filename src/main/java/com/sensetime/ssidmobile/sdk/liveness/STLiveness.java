/*
 * Public entry point to the liveness SDK. It loads the native library, validates a DetectorConfig,
 * creates a LivenessDetector and binds it to an EventDispenser that forwards detector events to
 * the caller's OnLivenessListener. Calls follow an order: init first, then the config and listener
 * setters, then start, with input feeding camera frames. Before a successful init, most instance
 * methods throw IllegalStateException. destroy releases the dispenser and the detector and nulls
 * both; after that, input is ignored and the other methods throw.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.liveness.constants.STDetectorMode;
import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.constants.STPixelFormat;
import com.sensetime.ssidmobile.sdk.liveness.model.STException;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ColorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DefakeConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.OnlineConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.SilentConfig;

/**
 * LLVM入口类，该类提供初步的初始化、输入、设置等接口，重量级方法及内存开销请注意；
 */

public class STLiveness {
    /**
     * Guards loadLLVM: while this is true, later calls return at once without loading again.
     */
    private static boolean isLoadLLVM;

    static {
        // Runs when the class is first initialized, so the native library load is tried before any
        // instance exists.
        loadLLVM();

        isLoadLLVM = false;
    }

    private LivenessDetector mLivenessDetector;
    /**
     * Created together with the instance; init binds it to each new detector, and destroy releases
     * it.
     */
    private EventDispenser mEventDispenser = new EventDispenser();

    /**
     * 获取SDK版本号
     *
     * @return 版本号
     */
    public static String getVersion() {
        return "3.3.4";
    }

    /**
     * 加载llvm动态链接库
     * 注意：多次调用，只会真正加载一次
     *
     * @return 加载结果
     */
    public static boolean loadLLVM() {
        if (!isLoadLLVM) {
            // A failed load is swallowed: the UnsatisfiedLinkError leaves the flag false, so the
            // method returns false and a later call tries again.
            try {
                System.loadLibrary("llvmliveness");
                isLoadLLVM = true;
            } catch (UnsatisfiedLinkError e) {
            }
        }

        return isLoadLLVM;
    }

    /**
     * 监听并发送当前的日志
     *
     * @param onLogsListener 日志监听器
     */
    public static void setLogger(OnLogsListener onLogsListener) {
        // Static, so it can be called before any instance exists or init runs; it delegates to
        // LivenessDetector's static setter.
        LivenessDetector.setLogger(onLogsListener);
    }

    /**
     * 设置活体日志输出目录
     *
     * @param outputPath 日志存放文件夹
     */
    private void setLivenessOutput(String outputPath) {
        // Null or empty paths pass through unchanged; otherwise a trailing slash is added, e.g.
        // "/sdcard/logs" becomes "/sdcard/logs/", while "/sdcard/logs/" stays as it is.
        if (!TextUtils.isEmpty(outputPath) && !outputPath.endsWith("/")) {
            outputPath = outputPath + "/";
        }

        mLivenessDetector.setLivenessOutput(outputPath);
    }

    /**
     * 释放内部资源
     */
    public void destroy() {
        // Each resource is released once and then nulled, so a second destroy call does nothing.
        if (mEventDispenser != null) {
            mEventDispenser.release();
            mEventDispenser = null;
        }

        if (mLivenessDetector != null) {
            mLivenessDetector.destroy();
            mLivenessDetector = null;
        }
    }

    /**
     * Failures are reported, not thrown: an unloaded library or a config that fails check()
     * reaches the listener's onInit as a result, and no detector is created, so the later setters
     * throw.
     */
    public void init(Context context, DetectorConfig detectorConfig, OnLivenessListener onLivenessListener) {
        // This checks the detector's own loaded flag, not isLoadLLVM.
        if (!LivenessDetector.sLibraryLoaded){
            onLivenessListener.onInit(ResultCodeMapper.LIBRARY_NOT_LOADED);
            return;
        }
        try {
            detectorConfig.check();
        } catch (STException e) {
            e.printStackTrace();
            // ResultCodeMapper turns the exception's code and message into the STResult passed to
            // onInit.
            onLivenessListener.onInit(ResultCodeMapper.fromCode(e.getCode(), e.getLocalizedMessage()));
            return;
        }

        // A new detector is made on every call. The dispenser is bound and given the listener
        // before the detector's init runs, so it is already in place when init begins.
        mLivenessDetector = new LivenessDetector();
        mEventDispenser.bind(context, mLivenessDetector);
        mEventDispenser.setListener(onLivenessListener);
        mLivenessDetector.init(context, detectorConfig);
    }

    /**
     * 提供检测帧及画面的方向
     *
     * @param imageData      检测帧的图片数据
     * @param imageFormat    图片格式
     * @param imageWidth     图片宽度
     * @param imageHeight    图片高度
     * @param imageOrientation 图片方向
     */
    public void input(byte[] imageData, @STPixelFormat int imageFormat, int imageWidth, int imageHeight,
                      @STImageOrientation int imageOrientation) {
        // Frames that arrive before init or after destroy are dropped without an exception, unlike
        // in the other instance methods.
        if (mLivenessDetector != null) {
            mLivenessDetector.input(imageData, imageFormat, imageWidth, imageHeight, imageOrientation);
        }
    }

    /**
     * 重新开始一轮活体检测
     */
    public void restart() {
        // Every control method and setter below uses this same guard, so each one needs a
        // successful init and must not be called after destroy.
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.restart();
    }

    /**
     * 设置彩光活体配置参数
     *
     * @param colorConfig 彩光配置参数
     */
    public void setColorConfig(ColorConfig colorConfig) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        // The config is passed on as given; it is not run through check() here, unlike the
        // DetectorConfig in init.
        mLivenessDetector.setColorConfig(colorConfig);
    }

    /**
     * 设置彩光状态的监听回调
     *
     * @param onColorListener 彩光状态监听接口
     */
    public void setColorListener(OnColorListener onColorListener) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setColorListener(onColorListener);
    }

    /**
     * 设置防翻拍配置
     *
     * @param defakeConfig 防翻拍配置对象
     */
    public void setDefakeConfig(DefakeConfig defakeConfig) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setDefakeConfig(defakeConfig);
    }

    /**
     * 设置检测模式
     *
     * @param detectorMode 检测模式
     */
    public void setDetectorMode(@STDetectorMode int detectorMode) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setDetectorMode(detectorMode);
    }

    /**
     * 设置活体检测配置
     *
     * @param livenessConfig 活体检测配置对象
     */
    public void setLivenessConfig(LivenessConfig livenessConfig) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setLivenessConfig(livenessConfig);
    }

    /**
     * 设置动作配置参数
     *
     * @param motionConfig 动作配置参数
     */
    public void setMotionConfig(MotionConfig motionConfig) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setMotionConfig(motionConfig);
    }

    /**
     * 设置在线模式配置
     *
     * @param onlineConfig 在线模式配置参数
     */
    public void setOnlineConfig(OnlineConfig onlineConfig) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setOnlineConfig(onlineConfig);
    }

    /**
     * 设置在线数据源回调,用于上传在线数据
     */
    public void setOnlineDataSource(OnOnlineDataSourceListener listener) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setOnlineDataSource(listener);
    }

    /**
     * 设置质量配置参数
     *
     * @param qualityConfig 质量配置参数
     */
    public void setQualityConfig(QualityConfig qualityConfig) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setQualityConfig(qualityConfig);
    }

    /**
     * 设置静默活体配置参数
     *
     * @param silentConfig 静默活体配置参数
     */
    public void setSilentConfig(SilentConfig silentConfig) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.setSilentConfig(silentConfig);
    }

    /**
     * 设置目标人脸区域
     *
     * @param targetRect 目标人脸区域
     */
    public void setTargetRect(Rect targetRect) {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        // The Rect is split into its four edges; a null targetRect throws NullPointerException.
        mLivenessDetector.setTargetRect(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
    }

    /**
     * 开始活体检测
     */
    public void start() {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        mLivenessDetector.startLiveness();
    }

    /**
     * 停止检测
     */
    public void stop() {
        if (mLivenessDetector == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
        // Stopping does not release the detector; only destroy frees the detector and the
        // dispenser.
        mLivenessDetector.stop();
    }

}
