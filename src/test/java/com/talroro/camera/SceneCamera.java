// The phone's camera device (robolectric.properties installs it for the tests and the start console): PictureCamera's
// pictures, and a preview of what is in front of the camera, a white view or the QR code that show(text) holds up. As
// a camera does, it hands each preview frame (NV21, at the preview size) to the preview callback on the looper that
// opened it, the main one here; a frame comes when the preview starts and each time what is in front of it changes.
// A callback set with a buffer gets the frame in the next buffer the app queued (none queued: the frame is dropped).
package com.talroro.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Extends PictureCamera, so pictures still come from its takePicture, while this class adds the
 * preview frames.
 */
@Implements(Camera.class)
public class SceneCamera extends PictureCamera {

    /** The text of the QR code in front of the camera, or null. */
    private static volatile String shown;
    /**
     * The cameras whose preview is running; show() sends each of them a fresh frame, and a
     * concurrent set lets it iterate while cameras start or stop.
     */
    private static final Set<SceneCamera> previewing = ConcurrentHashMap.newKeySet();

    @RealObject
    private Camera camera;
    /** The buffers the app queued for its frames, and whether its callback takes them (setPreviewCallbackWithBuffer). */
    private final Queue<byte[]> buffers = new ArrayDeque<>();
    /**
     * Set only by setPreviewCallbackWithBuffer with a non-null callback; setPreviewCallback turns
     * it off and forgets the queued buffers.
     */
    private boolean withBuffer;

    /** Holds a QR code of the text in front of the camera (null: takes it away); a previewing camera shows it. */
    public static void show(String text) {
        // The text is set before the frames are made, so every previewing camera's new frame
        // carries it.
        shown = text;
        for (SceneCamera camera : previewing) {
            camera.frame();
        }
    }

    /** A new phone's camera (Phone.setUp): nothing in front of it, no preview, and the cameras cleared as ShadowCamera does. */
    @Resetter
    public static void reset() {
        // Robolectric calls this between tests as a @Resetter, so the static text and the
        // previewing set do not outlive a test.
        shown = null;
        previewing.clear();
        clearCameraInfo();
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        // Added before frame(), so the posted frame still finds this camera previewing when it
        // runs and is delivered.
        previewing.add(this);
        frame();
    }

    @Implementation
    @Override
    protected void stopPreview() {
        // Removed first: a frame already posted to the looper checks the set and is then dropped.
        previewing.remove(this);
        super.stopPreview();
    }

    @Implementation
    @Override
    protected void release() {
        previewing.remove(this);
        super.release();
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        // A plain callback gets every frame in a fresh array, so any buffers queued for an earlier
        // buffered callback are forgotten.
        withBuffer = false;
        buffers.clear();
        super.setPreviewCallback(callback);
    }

    @Implementation
    @Override
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        // A null callback turns buffered mode off and throws the queued buffers away; a non-null
        // one keeps those already queued.
        withBuffer = callback != null;
        if (callback == null) {
            buffers.clear();
        }
        super.setPreviewCallbackWithBuffer(callback);
    }

    @Implementation
    @Override
    protected void addCallbackBuffer(byte[] buffer) {
        // Buffers are kept in the order they were queued, and each delivered frame uses up the
        // oldest one.
        buffers.add(buffer);
        super.addCallbackBuffer(buffer);
    }

    private void frame() {
        // The frame is built now, at the current preview size and with the current text, but is
        // delivered later on the main looper.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = nv21(shown, size.width, size.height);
        new Handler(Looper.getMainLooper()).post(() -> {
            // The camera may have stopped or been released between the post and the run; in that
            // case the frame is lost.
            if (!previewing.contains(this)) {
                return;
            }
            if (!withBuffer) {
                invokePreviewCallback(nv21);
            } else if (!buffers.isEmpty()) {
                byte[] buffer = buffers.remove();
                // A buffer smaller than the frame gets only its first part, and a larger one keeps
                // its old bytes past the frame's end; a 640×480 preview fills 460800 bytes.
                System.arraycopy(nv21, 0, buffer, 0, Math.min(nv21.length, buffer.length));
                invokePreviewCallback(buffer);
            }
        });
    }

    /** A white view with the QR code of the text (if any) in its middle, as NV21: brightness, then neutral colour. */
    private static byte[] nv21(String text, int width, int height) {
        // NV21 is a full-size luma plane followed by interleaved chroma at half that size, so
        // width*height*3/2 bytes; 640×480 gives 307200 luma bytes and 153600 chroma bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 235);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (text != null) {
            // The code is a centred square of three quarters of the shorter side; at 640×480 that
            // is 360 pixels, starting at x 140, y 60.
            int side = Math.min(width, height) * 3 / 4;
            try {
                BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                        Collections.singletonMap(EncodeHintType.CHARACTER_SET, "utf-8"));
                int left = (width - side) / 2;
                int top = (height - side) / 2;
                for (int y = 0; y < side; y++) {
                    for (int x = 0; x < side; x++) {
                        // Dark modules are written into the luma plane only, and the chroma stays
                        // neutral.
                        if (code.get(x, y)) {
                            frame[(top + y) * width + left + x] = 16;
                        }
                    }
                }
            } catch (WriterException e) {
                // An encoding failure becomes an unchecked exception thrown to whoever called
                // frame(), that is show or startPreview.
                throw new IllegalArgumentException(e);
            }
        }
        return frame;
    }
}
