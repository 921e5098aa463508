/*
 * Opens and configures a legacy Android camera for NV21 preview frames, and turns the frame
 * currently held in its buffer into a Bitmap. Callers configure an instance through Builder, may
 * set a preview callback, then call startPreviewWithTexture or startPreviewWithDisplay. Both start
 * methods go through openCamera, which chooses the camera id, a preview/picture size pair, an fps
 * range, the orientation and the focus mode, and queues one reusable callback buffer. Each frame
 * is handed to the stored callback and the same buffer is queued again, so getPreviewBitmap
 * decodes whatever that buffer holds. Start and release run under one lock, and a new start opens
 * a camera only after releaseCamera has cleared the current one.
 */
package com.alibaba.yihutong.common.widget.finder.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SenseCamera {

    /**
     * 相机后置
     */
    public static final int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * 相机前置
     */
    public static final int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * 图片质量
     */
    private static final int JPEG_QUALITY = 100;

    /**
     * Largest gap between width/height ratios for a preview size and a picture size to count as
     * the same aspect ratio; 4:3 (1.3333) and 16:9 (1.7778) differ by far more than this.
     */
    private static final float SIZE_RATIO_TOLERANCE = 0.01F;
    /**
     * Guards start and release, so two threads cannot both open a camera or release one while it
     * is being opened.
     */
    private final Object lock = new Object();
    /**
     * Set only by Builder, which rejects null; used to read the screen rotation when no rotation
     * was requested.
     */
    private Context context;
    private Camera camera;
    /**
     * Consulted only while cameraId is still -1, to find the first camera with this facing.
     */
    private int facing = FACING_BACK;
    /**
     * 相机Id
     */
    private int cameraId = -1;
    /**
     * 显示旋转（以90度为单位）
     */
    private int displayRotation = -1;
    /**
     * Builder设置的旋转（以90度为单位），未设置为-1
     */
    private int requestedRotation = -1;
    /**
     * 默认尺寸大小
     */
    public static final Size DEFAULT_SIZE = new Size(640, 480);

    /**
     * 预览尺寸
     */
    private Size previewSize = new Size(640, 480);

    /**
     * 设定相机摄像头每秒传输的帧数
     */
    private float fps = 24.0f;

    /**
     * 预览宽度
     */
    private int previewWidth = 640;

    /**
     * 预览高度
     */
    private int previewHeight = 480;

    /**
     * Wraps the single array queued as the preview callback buffer; the camera writes each frame
     * into it and getPreviewBitmap reads it, so its contents change while preview runs.
     */
    private ByteBuffer buffer;
    /**
     * Optional, and read on every frame, so it may be set before or after preview starts.
     */
    private Camera.PreviewCallback previewCallback;
    /**
     * Created only by startPreviewWithTexture as the preview target; frames are still consumed
     * through the callback buffer.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * 打开相机
     *
     * @return 相机实例
     * @throws RuntimeException 异常抛出
     */
    private Camera openCamera() throws RuntimeException {
        // An explicit id from the Builder wins; facing is used only when no id was set.
        int requestedCameraId = cameraId;
        if (requestedCameraId == -1) {
            requestedCameraId = findCameraId(facing);
        }
        //判断相机id
        if (requestedCameraId == -1) {
            throw new IllegalStateException("Could not find requested camera.");
        }
        //打开一个相机对象
        Camera camera = Camera.open(requestedCameraId);
        if (camera == null) {
            throw new IllegalStateException("Unknown camera error");
        }
        // Any failure from here on releases the opened camera before rethrowing, so a failed start
        // leaves the device free and the caller's camera field null.
        try {
        //选择最佳的尺寸
        SizePair sizePair = chooseBestSize(camera, previewWidth, previewHeight);
        if (sizePair == null) {
            throw new IllegalStateException("Could not find suitable preview size.");
        }
        Size pictureSize = sizePair.getPictureSize();
        // Stored because the buffer size below and getPreviewBitmap depend on the size actually
        // chosen, which can differ from previewWidth and previewHeight.
        previewSize = sizePair.getPreviewSize();
        //选择每秒帧率
        int[] previewFpsRange = chooseFpsRange(camera, fps);
        if (previewFpsRange == null) {
            throw new IllegalStateException("Could not find suitable preview frames per second range.");
        }
        //获取相机参数
        Camera.Parameters parameters = camera.getParameters();
        //设置输出图片大小
        if (pictureSize != null) {
            // Null only for fallback pairs, in which case the camera keeps its default picture
            // size.
            parameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
        }
        //设置预览大小
        parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        //设置预览帧率
        parameters.setPreviewFpsRange(previewFpsRange[0], previewFpsRange[1]);
        //设置预览格式 NV21
        parameters.setPreviewFormat(ImageFormat.NV21);
        // A rotation from Builder.setDisplayRotation replaces the automatic calculation; it is in
        // quarter turns, so 1 becomes 90 degrees, and displayRotation already holds the same
        // value.
        if (requestedRotation != -1) {
            int rotation = 90 * requestedRotation;
            //设置角度
            camera.setDisplayOrientation(rotation);
            //设置旋转角度
            parameters.setRotation(rotation);
        } else {
            //相机方向
            setCameraOrientation(camera, parameters, requestedCameraId);
        }
        // Continuous video focus is used only when the camera lists it; otherwise the default
        // focus mode stays.
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
        // Only one buffer is queued, so each frame lands in buffer's array; that array goes to the
        // caller and is then queued again, and the next frame overwrites it.
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (previewCallback != null) {
                    previewCallback.onPreviewFrame(buffer.array(), camera);
                }
                // Without requeuing, the camera has no free buffer and further frames are dropped.
                camera.addCallbackBuffer(buffer.array());
            }
        });
        // NV21 uses 12 bits per pixel, so 640x480 gives 3,686,400 bits and 460,800 bytes; with the
        // extra byte, the buffer is 460,801 bytes.
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        long sizeInBits = previewSize.getHeight() * previewSize.getWidth() * bitsPerPixel;
        int bufferSize = (int) Math.ceil(sizeInBits / 8.0) + 1;
        // 预览回调复用的缓冲区，必须由数组包装而成
        byte[] byteArray = new byte[bufferSize];
        buffer = ByteBuffer.wrap(byteArray);
        // The callback and getPreviewBitmap both use buffer.array(), so it must be exactly the
        // array queued to the camera.
        if (!buffer.hasArray() || buffer.array() != byteArray) {
            throw new IllegalStateException("Failed to create valid buffer for camera.");
        }
        camera.addCallbackBuffer(buffer.array());
        } catch (RuntimeException e) {
            camera.release();
            throw e;
        }
        return camera;
    }

    /**
     * 创建预览视图
     *
     * @param camera 相机
     * @return 预览视图集合
     */
    private static List<SizePair> listSizePairs(Camera camera) {
        // Builds one pair per preview size, matched with the first listed picture size of the same
        // aspect ratio; preview sizes without a match are left out.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> rawPreviewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> rawPictureSizes = parameters.getSupportedPictureSizes();
        List<SizePair> sizePairs = new ArrayList<>();
        for (Camera.Size previewSize : rawPreviewSizes) {
            float previewAspectRatio = (float) previewSize.width / (float) previewSize.height;
            for (Camera.Size pictureSize : rawPictureSizes) {
                float pictureAspectRatio = (float) pictureSize.width / (float) pictureSize.height;
                // For example, preview 1280x720 (1.7778) pairs with picture 1920x1080 (1.7778) but
                // not with 1600x1200 (1.3333).
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < SIZE_RATIO_TOLERANCE) {
                    sizePairs.add(new SizePair(previewSize, pictureSize));
                    // Stopping at the first match keeps each preview size in at most one pair.
                    break;
                }
            }
        }
        // If no preview size matched, every preview size is returned with a null picture size, so
        // a preview size can still be chosen.
        if (sizePairs.isEmpty()) {
            for (Camera.Size size : rawPreviewSizes) {
                sizePairs.add(new SizePair(size, null));
            }
            return sizePairs;
        } else {
            return sizePairs;
        }
    }

    /**
     * Returns the lowest camera id with a matching facing, or -1 if none matches, which makes
     * openCamera throw.
     */
    private static int findCameraId(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int cameraId = 0; cameraId < Camera.getNumberOfCameras(); cameraId++) {
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == facing) {
                return cameraId;
            }
        }
        return -1;
    }

    /**
     * Converts an NV21 frame to a Bitmap by compressing it to JPEG at quality 100 and decoding
     * that; rotation is in quarter turns, as stored by setCameraOrientation or the Builder.
     */
    public static Bitmap yuvToBitmap(byte[] imgYuv, int width, int height,
                                     @STImageOrientation int rotation) {
        //变换成YuvImage
        YuvImage yuvImage = new YuvImage(imgYuv, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        //将image中的内容压缩到某个矩形中
        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 100, byteArrayOutputStream);
        //此时已经是rgb格式的（jpg）了：
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length);
        // Rotation 0 returns the decoded image as is; any other value turns it clockwise by
        // rotation times 90 degrees and then flips it horizontally, so 3 gives a 270-degree turn
        // followed by a mirror.
        if (rotation != 0) {// 不是正向的需要转正
            Matrix matrix = new Matrix();
            matrix.postRotate(90 * rotation);// 顺时针旋转
            matrix.postScale(-1, 1);   //镜像水平翻转
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     * Scores each supported range by the summed distance of both endpoints from the target and
     * keeps the first lowest; returns null when the camera lists no ranges, which makes openCamera
     * throw.
     */
    private int[] chooseFpsRange(Camera camera, float desiredPreviewFps) {
        // Ranges are reported in fps times 1000, so 24 becomes 24000; [15000, 30000] scores 9000 +
        // 6000 = 15000, while [24000, 24000] would score 0 and win.
        int desiredPreviewFpsScaled = (int) (desiredPreviewFps * 1000.0f);
        int[] selectedFpsRange = null;
        int minDiff = Integer.MAX_VALUE;
        List<int[]> previewFpsRangeList = camera.getParameters().getSupportedPreviewFpsRange();
        for (int[] range : previewFpsRangeList) {
            int deltaMin = desiredPreviewFpsScaled - range[0];
            int deltaMax = desiredPreviewFpsScaled - range[1];
            int diff = Math.abs(deltaMin) + Math.abs(deltaMax);
            if (diff < minDiff) {
                selectedFpsRange = range;
                minDiff = diff;
            }
        }
        return selectedFpsRange;
    }

    /**
     * Scores each preview size by summed width and height distance from the request and keeps the
     * first lowest; for 640x480, 640x480 scores 0 and 1280x720 scores 640 + 240 = 880.
     */
    private static SizePair chooseBestSize(Camera camera, int requestedWidth, int requestedHeight) {
        SizePair currentBestPair = null;
        int currentBestDeltaSum = Integer.MAX_VALUE;
        List<SizePair> validPreviewSizes = listSizePairs(camera);
        for (SizePair sizePair : validPreviewSizes) {
            Size previewSize = sizePair.getPreviewSize();
            int sumDelta = (Math.abs(previewSize.getWidth() - requestedWidth) + Math.abs(previewSize.getHeight() - requestedHeight));
            if (sumDelta < currentBestDeltaSum) {
                currentBestPair = sizePair;
                currentBestDeltaSum = sumDelta;
            }
        }
        return currentBestPair;
    }

    /**
     * Computes the rotation that shows the preview upright for the current screen rotation, and
     * stores it in displayRotation for getDisplayOrientation and getPreviewBitmap.
     */
    private void setCameraOrientation(Camera camera, Camera.Parameters parameters, int requestedCameraId) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenRotation;
        if (windowManager != null) {
            screenRotation = windowManager.getDefaultDisplay().getRotation();
        } else {
            // Without a window manager, the screen is treated as unrotated.
            screenRotation = Surface.ROTATION_0;
        }
        int degrees = 0;
        switch (screenRotation) {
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
        // 根据传感器方向和屏幕旋转计算显示角度，前置摄像头需要镜像补偿
        int displayAngle;
        int displayOrientation;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(requestedCameraId, cameraInfo);
        // Front camera: sensor orientation plus screen rotation, and the display orientation is
        // its inverse to offset the mirrored preview; sensor 270 with screen at 0 gives angle 270
        // and display orientation 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayAngle = (cameraInfo.orientation + degrees) % 360;
            displayOrientation = (360 - displayAngle) % 360;
        } else {
            // Back camera: screen rotation is subtracted, with 360 added to keep the result
            // non-negative; sensor 90 with screen at 0 gives 90, and with screen at 90 gives 0.
            displayAngle = (cameraInfo.orientation - degrees + 360) % 360;
            displayOrientation = displayAngle;
        }
        // Kept in quarter turns, so 270 becomes 3.
        displayRotation = displayAngle / 90;
        camera.setDisplayOrientation(displayOrientation);
        // The JPEG rotation uses displayAngle for both facings, not the inverted display
        // orientation.
        parameters.setRotation(displayAngle);
    }

    public int getFacing() {
        return facing;
    }

    /**
     * Needs a prior start call, which creates buffer; the bitmap reflects whatever frame the
     * shared buffer holds right now.
     */
    public Bitmap getPreviewBitmap() {
        // The image is decoded from the shared callback buffer at the preview size actually
        // chosen.
        return yuvToBitmap(buffer.array(),
                previewSize.getWidth(),
                previewSize.getHeight(), displayRotation);
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Converts the stored quarter turns back to degrees; this is -90 until the Builder sets a
     * rotation or a start call computes one.
     */
    public int getDisplayOrientation() {
        return displayRotation * 90;
    }

    /**
     * 关闭
     */
    public void close() {

        synchronized (lock) {
            releaseCamera();
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback pCallback) {
        this.previewCallback = pCallback;
    }

    /**
     * 初始化相机
     *
     * @return SenseCamera
     * @throws IOException 异常
     */
    @SuppressLint("MissingPermission")
    public SenseCamera startPreviewWithTexture() throws IOException, RuntimeException {
        // A second start while a camera is open returns at once and keeps the existing preview
        // target.
        synchronized (lock) {
            if (camera != null) {
                return this;
            }
            camera = openCamera();
            // Supplies a preview target without a visible view; frames are consumed through the
            // callback buffer rather than from this texture.
            surfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        }
        return this;
    }

    @SuppressLint("MissingPermission")
    public SenseCamera startPreviewWithDisplay(SurfaceHolder holder) throws IOException, RuntimeException {
        synchronized (lock) {
            if (camera != null) {
                return this;
            }
            camera = openCamera();

            // The preview is drawn into the holder's surface, while frames still reach the
            // callback buffer.
            camera.setPreviewDisplay(holder);

            camera.startPreview();
        }
        return this;
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        // Clearing only resets the buffer's position and limit; its array keeps the last frame, so
        // getPreviewBitmap still decodes it after release.
        synchronized (lock) {
            if (buffer != null) {
                ((Buffer) buffer).clear();
            }
            if (camera != null) {
                camera.stopPreview();
                // Detaching the callback before release stops frames from arriving for a camera
                // that is going away.
                camera.setPreviewCallbackWithBuffer(null);
                try {
                    camera.setPreviewDisplay(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.release();
                // Nulling the field lets a later start open the device again.
                camera = null;
            }
        }
    }

    /**
     * Instances are created only through Builder.
     */
    private SenseCamera() {
    }

    /**
     * 相机视频尺寸
     */
    public static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public String toString() {
            return "Size[Width: " + width + ", Height: " + height + "]";
        }
    }

    /**
     * Couples a preview size with a picture size of the same aspect ratio; the picture size is
     * null for fallback pairs.
     */
    private static class SizePair {
        private Size previewSize;
        private Size pictureSize;

        public SizePair(Camera.Size previewSize, Camera.Size pictureSize) {
            this.previewSize = new Size(previewSize.width, previewSize.height);
            // Fallback pairs pass null here, and openCamera then skips setting a picture size.
            if (pictureSize != null) {
                this.pictureSize = new Size(pictureSize.width, pictureSize.height);
            }
        }

        public Size getPictureSize() {
            return pictureSize;
        }

        public Size getPreviewSize() {
            return previewSize;
        }
    }

    /**
     * build paradigm 创建者模式 init SenseCamera
     */
    public static class Builder {

        /**
         * Every setter changes this one instance directly, so build returns the same object each
         * time, and setters called after build still change it.
         */
        private final SenseCamera camera = new SenseCamera();

        public Builder(Context pContext) {
            if (pContext == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            camera.context = pContext;
        }

        /**
         * build
         *
         * @return SenseCamera
         */
        public SenseCamera build() {
            return camera;
        }

        /**
         * @param cameraId 相机Id
         * @return Builder
         */
        public Builder setCameraId(int cameraId) {
            // The default of -1 means the camera is chosen by facing instead.
            camera.cameraId = cameraId;
            return this;
        }

        /**
         * @param facing 相机朝向
         * @return Builder
         */
        public Builder setFacing(int facing) {
            // Only the platform's back and front facings are accepted.
            if ((facing != FACING_BACK) && (facing != FACING_FRONT)) {
                throw new IllegalArgumentException("Invalid camera: " + facing);
            }
            camera.facing = facing;
            return this;
        }

        /**
         * @param pFps 帧率
         * @return Builder
         */
        public Builder setFps(float pFps) {
            if (pFps <= 0) {
                throw new IllegalArgumentException("Invalid fps: " + pFps);
            }
            camera.fps = pFps;
            return this;
        }

        /**
         * @param width  预览宽度
         * @param height 预览高度
         * @return Builder
         */
        public Builder setPreviewSize(int width, int height) {
            // Only the bounds are checked here; the size actually used is the nearest supported
            // one, chosen when the camera opens.
            if (width <= 0 || width > 1000000 || height <= 0 || height > 1000000) {
                throw new IllegalArgumentException("Invalid preview size: " + width + "x" + height);
            }
            camera.previewWidth = width;
            camera.previewHeight = height;
            return this;
        }

        /**
         * @param rotation 旋转角度
         * @return Builder
         */
        public Builder setDisplayRotation(int rotation) {
            // Normalizes degrees to quarter turns, so -90 becomes 3 and 450 becomes 1, and sets
            // both fields so openCamera skips automatic orientation and getDisplayOrientation
            // reports the value at once.
            camera.displayRotation = camera.requestedRotation = (((rotation + 360) % 360) / 90);
            return this;
        }
    }
}
