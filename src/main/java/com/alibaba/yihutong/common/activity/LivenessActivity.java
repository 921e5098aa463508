/*
 * Shared base for the liveness pages. onCreate sets the layout, registers the detector logger,
 * resets the shared motion order, binds views through initView and then asks the subclass for its
 * detector config through loadDetectorConfig. The front camera is opened on every onResume and
 * closed on onPause. Each preview frame goes to the detector with the orientation computed when
 * the camera opened. It also holds helpers for the hint text and for a stage label that hides
 * itself after one second.
 */
package com.alibaba.yihutong.common.activity;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.widget.finder.FaceFinderView;
import com.alibaba.yihutong.common.widget.finder.camera.SenseCamera;
import com.sensetime.ssidmobile.sdk.liveness.OnLogsListener;
import com.sensetime.ssidmobile.sdk.liveness.STLiveness;
import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;

import com.alibaba.yihutong.common.liveness.utils.CytalinAnimationHelper;

/**
 * SenseID Liveness 活体检测页面基类
 */
public abstract class LivenessActivity extends BaseActivity implements OnLogsListener, Camera.PreviewCallback {
    // 根目录
    public static String baseDir = "/sdcard/SenseTime/LivenessPro";
    // 预览宽度
    protected final static int previewWidth = SenseCamera.DEFAULT_SIZE.getWidth();
    // 预览高度
    protected final static int previewHeight = SenseCamera.DEFAULT_SIZE.getHeight();
    /**
     * Created by the subclass once the config is built, so it stays null at first; onPreviewFrame
     * and onDestroy check it.
     */
    protected STLiveness liveness;
    // 识别区域
    protected FaceFinderView finderView;
    // 相机参数
    private SenseCamera camera;
    // 相机ID
    private int cameraId;
    // 相机预览方向
    @STImageOrientation
    private int imageOrientation;
    // 阶段显示
    private TextView stageLabel;
    protected boolean isActive = true;

    // 提示语显示
    protected TextView hintText;
    // 返回键
    protected ImageView backButton;
    // 左边框
    protected ImageView leftBorder;
    // 右边框
    protected ImageView rightBorder;

    // 语音播报
    private CytalinAnimationHelper speechHelper;
    // 阶段显示延时消失
    private Handler handler = new Handler();

    /**
     * @param cameraId 相机id
     */
    private void openCamera(int cameraId) {
        // The id and orientation are recorded before the camera is built. Any open camera is
        // closed first, and failures in startCamera or setPreviewCallback are only printed.
        this.cameraId = cameraId;
        // 重新获取照片方向
        imageOrientation = getDisplayOrientation(this, cameraId);
        if (camera != null) {
            camera.close();
        }
        camera = new SenseCamera.Builder(this)
            .setCameraId(cameraId)
            .setPreviewSize(previewWidth, previewHeight)
            .build();
        try {
            // 配置预览区域
            finderView.startCamera(camera);
            // 设置回调
            camera.setPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 STImageOrientation 相机预览方向
     *
     * @param context  上下文
     * @param cameraId 相机id
     */
    @STImageOrientation
    public static int getDisplayOrientation(Context context, int cameraId) {
        // 相机预览方向
        @STImageOrientation
        int imageOrientation = 0;
        // 获取窗口管理器对象
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 当前窗口的旋转角度
        int rotation = 0;
        // wm 对象不为空
        if (wm != null) {
            // A null window manager leaves rotation at 0.
            rotation = wm.getDefaultDisplay().getRotation();
        }
        // 根据当前旋转角获取预览角度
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
        // 相机信息
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // 根据相机获取
        Camera.getCameraInfo(cameraId, cameraInfo);
        // 前置相机
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 计算预览角度
            int result = (cameraInfo.orientation + degrees) % 360;
            // 镜像角度，未使用
            int mirrored = (360 - result) % 360;
            // Front camera: (orientation + degrees) % 360, so a sensor at 270 with ROTATION_90
            // gives 0. Back camera: (orientation - degrees + 360) % 360, so 90 with ROTATION_90
            // also gives 0.
            imageOrientation = result;
        }
        // 后置相机
        else {
            // 计算预览角度
            imageOrientation = (cameraInfo.orientation - degrees + 360) % 360;
        }
        // Converts degrees to an index from 0 to 3. Any value other than 0, 90 or 180 becomes 3.
        switch (imageOrientation) {
            case 0:
                imageOrientation = 0;
                break;
            case 90:
                imageOrientation = 1;
                break;
            case 180:
                imageOrientation = 2;
                break;
            default:
                imageOrientation = 3;
                break;
        }
        return imageOrientation;

    }


    /**
     * 加载检测模型参数配置
     * LivenessActivity 不提供任何预设设置
     * 子类根据自己 config 的相关设置
     */
    protected abstract void loadDetectorConfig();

    /**
     * 播报提示
     *
     * @param stringId 语音
     */
    public void speakHint(@StringRes int stringId) {
        // speechHelper is assigned last in onCreate, so this must not be called before onCreate
        // returns.
        speechHelper.showHint(getString(stringId));
    }

    /**
     * 视图初始化
     */
    protected void initView() {
        hintText = findViewById(R.id.hint);
        backButton = findViewById(R.id.back);
        leftBorder = findViewById(R.id.cytalin_detected_hint_left_border);
        rightBorder = findViewById(R.id.cytalin_detected_hint_right_border);
        stageLabel = findViewById(R.id.stage);
        finderView = findViewById(R.id.faceFinderView);
    }

    /**
     * 活动生命周期
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 隐藏活动标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature runs first because it must precede setContentView. After that the
        // order matters: the subclass initView reads the settings and the color flag that
        // loadDetectorConfig then uses.
        super.onCreate(savedInstanceState);
        // 设置相机视图界面
        setContentView(R.layout.activity_liveness);
        // 内部日志
        STLiveness.setLogger(this);
        // 重置动作顺序
        InteractiveActivity.motionOrder = new Integer[]{1, 2, 4, 8};
        // 初始化视图
        initView();
        // 载入检测器配置
        loadDetectorConfig();
        // 语音提示配置
        speechHelper = new CytalinAnimationHelper(this, false);
    }

    /**
     * 活动生命周期
     */
    @Override
    protected void onDestroy() {
        // 继承父类方法
        super.onDestroy();
        // 释放相机参数
        if (camera != null) {
            // Releases the camera and then the detector when the page is destroyed.
            camera.close();
        }
        // 释放检测器
        if (liveness != null) {
            liveness.destroy();
        }
    }

    /**
     * 预览回调
     *
     * @param data   帧数据
     * @param camera 相机
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 回调数据
        if (liveness != null) {
            // 按照相机角度输入帧数据
            liveness.input(data, 3, previewWidth, previewHeight, imageOrientation);
        }
    }

    /**
     * 活动生命周期
     */
    @Override
    protected void onResume() {
        // 继承父类方法
        super.onResume();
        // 开启前置摄像头
        openCamera(findFrontCameraId());
    }

    /**
     * 活动生命周期
     */
    @Override
    protected void onPause() {
        // 释放相机，恢复时重新开启
        if (camera != null) {
            // The camera is closed and nulled before super.onPause, so onResume builds a fresh
            // one.
            camera.close();
            camera = null;
        }
        super.onPause();
    }

    /**
     * Returns the index of the first front-facing camera, or 0 if there is none.
     */
    static int findFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 显示 hint
     */
    public void setHintText(String text) {
        // Sets the text directly, so the caller must be on the UI thread; setHintTextAsync posts
        // instead.
        hintText.setText(text);
    }

    public void setHintColor(@ColorInt int color) {
        hintText.setTextColor(color);
    }

    public void setHintTextAsync(@StringRes int text) {
        hintText.post(new Runnable() {
            @Override
            public void run() {
                hintText.setText(text);
            }
        });
    }

    // 更新颜色
    public void setStageTextColor(@ColorInt int color) {

        stageLabel.setTextColor(color);
    }


    // 显示当前阶段文字 1秒后隐藏
    public void showStageText(String text) {
        // Removing the pending hide restarts the one-second timer, so calls at 0 s and 0.5 s hide
        // the label at 1.5 s.
        handler.removeCallbacks(hideHintTask);
        stageLabel.setVisibility(View.VISIBLE);
        stageLabel.setText(text);
        handler.postDelayed(hideHintTask, 1000);
    }

    /**
     * Hides the stage label with GONE rather than only clearing its text.
     */
    private Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            stageLabel.setVisibility(View.GONE);
        }
    };
}
