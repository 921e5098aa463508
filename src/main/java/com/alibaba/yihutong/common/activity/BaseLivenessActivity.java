/*
 * Base screen for face liveness checks. It lays out the shared view, opens the camera id from
 * LivenessActivity.findFrontCameraId on each resume and closes it on pause. Preview frames go to
 * the STLiveness instance that a subclass assigns to liveness. getDisplayOrientation turns camera
 * mounting and screen rotation into the 0 to 3 orientation code sent with each frame. Subclasses
 * supply setupContent and onLogs and drive the UI through the hint and stage text helpers; stage
 * text hides itself one second after the latest call.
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
import com.alibaba.yihutong.common.liveness.utils.CytalinAnimationHelper;
import com.alibaba.yihutong.common.widget.finder.FaceFinderView;
import com.alibaba.yihutong.common.widget.finder.camera.SenseCamera;
import com.sensetime.ssidmobile.sdk.liveness.OnLogsListener;
import com.sensetime.ssidmobile.sdk.liveness.STLiveness;
import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;

public abstract class BaseLivenessActivity extends BaseActivity implements OnLogsListener,
        Camera.PreviewCallback {

    public static String livenessDir = "/sdcard/SenseTime/LivenessPro";

    /**
     * Used both for the camera preview size and for the frame size given to liveness, so the two
     * always agree.
     */
    protected static final int previewWidth
            = SenseCamera.DEFAULT_SIZE.getWidth();
    protected static final int previewHeight
            = SenseCamera.DEFAULT_SIZE.getHeight();

    protected boolean active = true;
    private SenseCamera camera;
    private int cameraId;
    @STImageOrientation
    private int imageOrientation;
    protected STLiveness liveness;

    private Handler handler = new Handler();
    private CytalinAnimationHelper mAnimationHelper;
    protected FaceFinderView faceFinderView;
    protected TextView hintText;
    protected ImageView backButton;
    protected ImageView leftBorder;
    protected ImageView rightBorder;
    private TextView stageText;

    @STImageOrientation
    public static int getDisplayOrientation(Context context, int cameraId) {
        int orientation;
        @STImageOrientation int rotation;
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        int degrees;
        // A missing WindowManager counts as no rotation.
        switch (windowManager != null ? windowManager.getDefaultDisplay().getRotation() : 0) {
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
            default:
                degrees = 0;
                break;
        }

        // Front cameras add the screen rotation and back cameras subtract it. Example: a back
        // camera mounted at 90 with the screen at ROTATION_90 gives (90 - 90 + 360) % 360 = 0, so
        // code 0. A front camera at 270 with ROTATION_90 gives (270 + 90) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (info.orientation + degrees) % 360;
            // 镜像补偿值未被使用
            int mirroredOrientation = (360 - orientation) % 360;
        } else {
            orientation = (info.orientation - degrees + 360) % 360;
        }

        // 0/90/180/270 度分别对应 0/1/2/3
        switch (orientation) {
            case 0:
                rotation = 0;
                break;
            case 90:
                rotation = 1;
                break;
            case 180:
                rotation = 2;
                break;
            // 270 and any other angle map to 3.
            default:
                rotation = 3;
                break;
        }

        return rotation;
    }

    private void openCamera(int cameraId) {
        this.cameraId = cameraId;
        this.imageOrientation = getDisplayOrientation(this, cameraId);

        // Closes any camera still open before building a new one.
        if (camera != null) {
            camera.close();
        }

        camera = new SenseCamera.Builder(this)
                .setCameraId(this.cameraId)
                .setPreviewSize(previewWidth, previewHeight)
                .build();
        // Failures while starting the preview are only printed; camera stays assigned, and onPause
        // still closes it.
        try {
            faceFinderView.startCamera(camera);
            camera.setPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStageTextColor(@ColorInt int color) {
        stageText.setTextColor(color);
    }

    protected abstract void setupContent();

    protected void initView() {
        hintText = findViewById(R.id.hint);
        backButton = findViewById(R.id.back);
        leftBorder = findViewById(R.id.cytalin_detected_hint_left_border);
        rightBorder = findViewById(R.id.cytalin_detected_hint_right_border);
        stageText = findViewById(R.id.stage);
        faceFinderView = findViewById(R.id.faceFinderView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveness);

        STLiveness.setLogger(this);
        // Views are looked up before setupContent so that subclasses can use the protected view
        // fields there.
        initView();
        setupContent();
        mAnimationHelper = new CytalinAnimationHelper(this, false);
    }

    @Override
    protected void onPause() {
        // Closing and clearing here pairs with onResume reopening, so the camera is held only
        // while the screen is in front.
        if (camera != null) {
            camera.close();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.close();
        }

        // liveness is released only here, after the camera has been closed.
        if (liveness != null) {
            liveness.destroy();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped until a subclass sets liveness.
        if (liveness != null) {
            liveness.input(data, 3,
                    previewWidth, previewHeight, imageOrientation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens on every resume, recomputing the orientation for the current screen rotation.
        openCamera(LivenessActivity.findFrontCameraId());
    }

    public void showHint(@StringRes int resId) {
        mAnimationHelper.showHint(getString(resId));
    }

    public void setHintText(String hintRes) {
        hintText.setText(hintRes);
    }

    public void setHintTextColor(@ColorInt int hintTextColor) {
        hintText.setTextColor(hintTextColor);
    }

    public void setHintTextRes(@StringRes int hintRes) {
        // Posting to the view runs the update on the UI thread, so this variant can be called from
        // any thread.
        hintText.post(new Runnable() {
            @Override
            public void run() {
                hintText.setText(hintRes);
            }
        });
    }

    private Runnable hideStageRunnable = new Runnable() {
        @Override
        public void run() {
            stageText.setVisibility(View.GONE);
        }
    };

    public void showStageText(String stageRes) {
        // Cancelling the pending hide restarts the one-second timer, so the text stays up for one
        // second after the last call.
        handler.removeCallbacks(hideStageRunnable);
        stageText.setVisibility(View.VISIBLE);
        stageText.setText(stageRes);

        handler.postDelayed(hideStageRunnable, 1000);
    }

    @Override
    public abstract void onLogs(int i, String s);
}
