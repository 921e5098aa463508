/*
 * Ties a SenseCamera to this view's surface: start and surfaceCreated each begin the preview, and
 * whichever runs second finds both the camera and the surface and starts it. surfaceReady records
 * whether the surface is alive. Coordinate mapping and frame capture use the same camera field and
 * fall back when none has been set.
 */
package com.alibaba.yihutong.common.widget.finder.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a SenseCamera's preview; the camera starts once the surface exists.
 */
public class SenseCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SenseCamera camera;
    /**
     * Cleared when the surface is destroyed, so a later start waits for the next surfaceCreated.
     */
    private boolean surfaceReady;

    public SenseCameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void start(SenseCamera camera) throws IOException {
        this.camera = camera;
        if (surfaceReady) {
            // Errors on this path reach the caller as IOException, while the surfaceCreated path
            // only logs them.
            camera.startPreviewWithDisplay(getHolder());
        }
    }

    /** Scales a rect in this view to the same area of the upright camera frame. */
    public Rect convertViewRectToCameraPreview(Rect viewRect) {
        if (camera == null || getWidth() == 0 || getHeight() == 0) {
            // Before layout, or with no camera, a copy of the rect is returned unscaled.
            return new Rect(viewRect);
        }
        SenseCamera.Size size = camera.getPreviewSize();
        // At 90 or 270 degrees the preview's width and height swap, so the frame is compared
        // upright with the view. Example: a 1280x720 preview at 90 degrees in a 360x640 view gives
        // sx = 720/360 = 2 and sy = 1280/640 = 2.
        boolean rotated = camera.getDisplayOrientation() % 180 != 0;
        float frameWidth = rotated ? size.getHeight() : size.getWidth();
        float frameHeight = rotated ? size.getWidth() : size.getHeight();
        float sx = frameWidth / getWidth();
        float sy = frameHeight / getHeight();
        return new Rect((int) (viewRect.left * sx), (int) (viewRect.top * sy),
                (int) (viewRect.right * sx), (int) (viewRect.bottom * sy));
    }

    /** The latest camera frame as a bitmap, or null with no camera. */
    public Bitmap getCameraDrawingCache(boolean fromPreview) {
        return camera == null ? null : camera.getPreviewBitmap();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.startPreviewWithDisplay(holder);
            } catch (IOException | RuntimeException e) {
                // The exception is logged and not rethrown, since the surface callback has no
                // caller to report it to.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera is not stopped here.
        surfaceReady = false;
    }
}
