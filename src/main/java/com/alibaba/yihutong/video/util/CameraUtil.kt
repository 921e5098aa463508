/*
 * Stateless Camera1 helpers that read camera info, display rotation and parameters but apply
 * nothing, so the caller sets the returned angle and parameters on the camera itself.
 */
package com.alibaba.yihutong.video.util

import android.content.Context
import android.hardware.Camera
import android.view.Surface
import android.view.WindowManager

/**
 * Camera1 helpers for CameraPreview: display rotation and preview/recording parameters.
 */
object CameraUtil {

    /**
     * Degrees the preview must turn so it stands upright on the current display rotation.
     */
    @JvmStatic
    fun getCameraDisplayOrientation(context: Context, cameraId: Int): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        val degrees = when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Front cameras are mirrored, so their angle is taken from 360. Front camera mounted at
        // 270 on a display at 90: (270+90)%360 = 0, 360-0 = 360, and %360 gives 0. Back camera at
        // 90 on a display at 0: (90-0+360)%360 = 90.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    /**
     * The camera's parameters with the supported preview size closest to [width] x [height] and
     * continuous video focus when offered.
     */
    @JvmStatic
    fun getCameraParameter(camera: Camera, width: Int, height: Int): Camera.Parameters {
        val parameters = camera.parameters
        // Picks the size with the smallest sum of width and height differences; a request for
        // 1280x720 picks 1280x720 (distance 0) when offered. A null list leaves the preview size
        // as it was.
        parameters.supportedPreviewSizes?.minByOrNull {
            Math.abs(it.width - width) + Math.abs(it.height - height)
        }?.let { parameters.setPreviewSize(it.width, it.height) }
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
        // Returned, not applied; the caller must pass it to camera.setParameters.
        return parameters
    }
}
