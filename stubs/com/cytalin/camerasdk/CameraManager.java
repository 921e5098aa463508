// Stand-in for the Cytalin camera SDK (com.cytalin.camerasdk) and the front camera device it drives: no camera
// hardware is used. Opening the camera needs the CAMERA permission, as the system's camera service does; an open
// camera hands a plain frame (mid-grey NV21 of the preview size, from a sensor mounted at 270 degrees) to its
// callback about 30 times a second, on its own thread, until it is released.
package com.cytalin.camerasdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class CameraManager {

    public interface CameraPreviewDataCallback {
        void onPreviewFrame(byte[] data, CameraProxy camera, int previewDegree);
    }

    /** Opens the front camera and starts its preview; throws when the app may not use the camera. */
    public static CameraProxy openFrontCamera(Context context, int width, int height, CameraPreviewDataCallback callback) {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        CameraProxy camera = new CameraProxy(width, height, callback);
        camera.preview.start();
        return camera;
    }

    public static class CameraProxy {
        private final int width;
        private final int height;
        private final Thread preview;
        private volatile boolean released;

        CameraProxy(int width, int height, CameraPreviewDataCallback callback) {
            this.width = width;
            this.height = height;
            byte[] frame = new byte[width * height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            preview = new Thread(() -> {
                while (!released) {
                    callback.onPreviewFrame(frame, this, 270);
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "CameraPreview");
        }

        public int getPreviewWidth() {
            return width;
        }

        public int getPreviewHeight() {
            return height;
        }

        /** Stops the preview; no frame is handed after it returns (unless called from the preview's own callback). */
        public void release() {
            released = true;
            preview.interrupt();
            if (Thread.currentThread() != preview) {
                try {
                    preview.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
