/*
 * Static helpers used when a camera screen starts. getCameraInstance scans the cameras for the
 * wanted facing, opens the first match and records its id in cameraId, which
 * setCameraDisplayOrientation then needs together with the opened camera. The two size methods
 * pick preview and picture sizes from the camera's Parameters by comparing aspect ratios with the
 * screen's. cameraId is shared static state, so it holds only the last successful open.
 */
package com.talroro.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Opens the device camera for the camera screens and picks its sizes and its display turn.
 */
public class CameraUtils {

    /** The id of the camera getCameraInstance opened last. */
    public static int cameraId;

    /** Opens the first camera facing that way; null when there is none or it cannot be opened. */
    public static Camera getCameraInstance(Context context, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                try {
                    Camera camera = Camera.open(id);
                    cameraId = id;
                    return camera;
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static Point getBestSupportedPreviewSizes(Camera.Parameters parameters, Point screenResolution) {
        return bestSize(parameters.getSupportedPreviewSizes(), screenResolution);
    }

    public static Point getBestSupportedPictureSizes(Camera.Parameters parameters, Point screenResolution) {
        return bestSize(parameters.getSupportedPictureSizes(), screenResolution);
    }

    /**
     * The size whose shape is nearest the screen's (camera sizes are landscape, so the screen's long side is compared
     * with their width); of equal shapes the largest.
     */
    private static Point bestSize(List<Camera.Size> sizes, Point screen) {
        // For a 1080x2340 screen the ratio is 2340/1080 ≈ 2.17 whichever way the screen is held; a
        // 1920x1080 size differs by about 0.39 and a 2160x1080 size by about 0.17, so the latter
        // wins.
        float screenRatio = (float) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        // Precondition: the list must not be empty, otherwise best stays null and this line throws
        // a NullPointerException.
        return new Point(best.width, best.height);
    }

    /** Turns the preview so that it stands upright on the screen, as the camera's mounting and the screen's turn ask. */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3 quarter turns.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras mirror the preview, so mounting and screen turn are added and then
            // flipped; orientation 270 with the screen at 0 gives (360 - 270) % 360 = 90.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Back cameras take mounting minus screen turn, and the added 360 keeps the result in
            // 0..359; orientation 90 with the screen at 270 gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
