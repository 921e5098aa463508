/*
 * Runs a front-camera capture screen with a head frame. initData opens the camera, the surface
 * callback starts the preview, and a tap on the take-picture area calls takePicture, whose JPEG
 * goes to SelfiePictureCallback for cropping and saving. openResult records each saved path and
 * opens CameraResultActivity. EventBus events then either return all paths (ConfirmEvent) or drop
 * the last path and re-enable the shutter (ActionEvent). The camera field is shared by lifecycle
 * and surface callbacks: onPause, surfaceDestroyed and onDestroy release it and set it null, and
 * onResume reopens it through openCamera.
 */
package com.talroro.camera.activity;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.jiayonglib.R;
import com.teldalin.jiayonglib.base.BaseCameraActivity;
import com.talroro.camera.event.ActionEvent;
import com.talroro.camera.event.ConfirmEvent;
import com.talroro.camera.utils.CameraUtils;
import com.talroro.camera.utils.LangUtil;
import com.talroro.camera.view.SelfieFrameView;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Like the ID card camera on the front camera: overlays a head frame and saves only the framed area, upright.
 */
public class SelfieCameraActivity extends BaseCameraActivity {

    private ImageView backButton;
    private TextView titleView;
    private SurfaceView surfaceView;
    SelfieFrameView cameraView;
    private FrameLayout takePicLayout;

    private Camera camera;

    /**
     * Replaced in initData by the "lang" extra, which is null when the extra is absent; the
     * LangUtil maps are looked up with whatever it holds.
     */
    String lang = "TW";
    /**
     * Created in initData; holds paths in capture order, minus any removed by a cancel.
     */
    private ArrayList<String> imagePaths;
    /**
     * Written by SelfiePictureCallback on the io scheduler and read on the main thread by the
     * cancel handler.
     */
    String currentImagePath;

    /**
     * The shutter and raw callbacks do nothing; all the work is done by the JPEG callback.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

        }
    };

    /**
     * Holds this activity so that the background job can write currentImagePath and read
     * cameraView.
     */
    Camera.PictureCallback pictureCallback = new SelfiePictureCallback(this);

    /**
     * The path is added before the user decides; a later "cancel" event takes it out again.
     */
    final void openResult(String imagePath) {
        imagePaths.add(imagePath);
        Intent i = new Intent(this, CameraResultActivity.class);
        i.putExtra("lang", lang);
        // "amount" is copied from this activity's own intent unchanged.
        i.putExtra("amount", getIntent().getStringExtra("amount"));
        i.putExtra("imgPath", imagePath);
        startActivity(i);
    }

    /**
     * Matches the preview and picture sizes to the screen size through CameraUtils, asks for JPEG
     * at quality 100, and sets the display orientation for CameraUtils.cameraId.
     */
    private void openCamera() {
        if (camera == null) {
            // Reopens after onPause or surfaceDestroyed released the camera and cleared the field.
            camera = CameraUtils.getCameraInstance(this, Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // When getCameraInstance gives null, the field stays null and only a toast is shown, so
        // the preview tap and the surface callbacks do nothing.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The screen size in pixels is the target that both sizes are matched against.
            Point screenResolution = new Point(dm.widthPixels, dm.heightPixels);
            Point size = CameraUtils.getBestSupportedPreviewSizes(parameters, screenResolution);
            parameters.setPreviewSize(size.x, size.y);
            size = CameraUtils.getBestSupportedPictureSizes(parameters, screenResolution);
            parameters.setPictureSize(size.x, size.y);
            parameters.setPictureFormat(ImageFormat.JPEG);
            // "jpeg-quality" is the raw Camera1 parameter key; 100 is its top value.
            parameters.set("jpeg-quality", 100);
            camera.setParameters(parameters);
            // Uses the id held in CameraUtils.cameraId, the same id SelfiePictureCallback reads to
            // rotate the capture.
            CameraUtils.setCameraDisplayOrientation(this, CameraUtils.cameraId, camera);
        } else {
            showToast("相機錯誤");
        }
    }

    /**
     * Assumes the camera is open; a tap after release would throw on the null field.
     */
    private void autoFocus() {
        Camera.Parameters parameters = camera.getParameters();
        // Only cameras that list continuous picture focus get the focus call, and its success flag
        // is ignored.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    /**
     * Returns every kept path in the order taken as "imgPathList".
     */
    private void returnResult() {
        Intent intent = new Intent();
        // Unlike the back button, the ConfirmEvent path reaches this without checking whether the
        // list is empty.
        intent.putStringArrayListExtra("imgPathList", imagePaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selfie_camera;
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.img_left);
        titleView = findViewById(R.id.tv_title);
        cameraView = findViewById(R.id.camera_view);
        takePicLayout = findViewById(R.id.fl_take_pic);
        // Initiate camera's preview
        surfaceView = findViewById(R.id.sv_camera);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Keeps the screen on while this surface is shown.
        surfaceHolder.setKeepScreenOn(true);
        // SURFACE_TYPE_PUSH_BUFFERS matters only on very old Android versions and is ignored on
        // newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Ties the preview start and the camera release to the life of the surface.
        surfaceHolder.addCallback(new SelfiePreviewCallback());
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing kept, the caller gets RESULT_CANCELED and no data.
                if (imagePaths.isEmpty()) {
                    setResult(RESULT_CANCELED);
                    SelfieCameraActivity.this.finish();
                } else {
                    returnResult();
                }
            }
        });

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the camera is released is ignored.
                if (camera == null) {
                    return;
                }
                autoFocus();
            }
        });

        takePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views stay disabled until an ActionEvent comes back, so only one shot is in
                // flight.
                if(isToFastClick()) return;

                surfaceView.setClickable(false);
                takePicLayout.setClickable(false);
                takePicture();
            }
        });
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        lang = i.getStringExtra("lang");

        // A language missing from the map gives a null title.
        titleView.setText(LangUtil.SELFIE_CAMERA_PAGE_TITLE_MAP.get(lang));
        // The hint shown under the head frame uses the same language as the title.
        cameraView.setMsg(LangUtil.SELFIE_CAMERA_PAGE_HINT_MAP.get(lang));

        // Created before the camera opens, so the first capture has a list to add to.
        imagePaths = new ArrayList<>();

        openCamera();
    }

    /**
     * Called after each ActionEvent, since Camera1 stops the preview when takePicture runs.
     */
    public void restartPreview() {
        if(null != camera) {
            camera.startPreview();
            autoFocus();
        }
    }

    public void takePicture() {
        // The callbacks fire in order: shutter, raw, then the JPEG into SelfiePictureCallback.
        camera.takePicture(shutterCallback, rawCallback, pictureCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera may already be null here after onPause or surfaceDestroyed.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Subscribe
    public void onEvent(ConfirmEvent event) {
        returnResult();
    }

    @Subscribe
    public void onEvent(ActionEvent event) {
        // Any other message keeps the path and only re-enables the controls and restarts the
        // preview.
        if (event.getMessage().equals("cancel")) {
            // Removes by value, which drops the path of the most recent capture only.
            imagePaths.remove(currentImagePath);
        }
        surfaceView.setClickable(true);
        takePicLayout.setClickable(true);
        restartPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released whenever the activity pauses, including while the result screen
        // is open, and reopened in onResume.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // openCamera only sets parameters; the preview is started by surfaceCreated.
        if (camera == null) {
            openCamera();
        }
    }

    private final class SelfiePreviewCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, now tell the camera where to draw the preview.
            if (camera == null) {
                return;
            }
            try {
                // An IOException here is only logged, and startPreview is then not reached.
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                // Stops and releases, then clears the field so that onResume opens a fresh camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // Asks for focus again on every format or size change of the surface.
            if (camera != null) {
                autoFocus();
            }
        }

    }

}
