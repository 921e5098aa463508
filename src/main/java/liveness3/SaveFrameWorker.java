/*
 * Saves one camera frame on its own low-priority thread, in up to three forms chosen by
 * DetectorConfig2 flags: the native session's frame format, the raw bytes, and a JPEG made from
 * the NV21 data. Each form goes through the SessionManager with the same frame id, timestamp, save
 * path and sequence number as a string, and the frame size comes from the shared
 * Frame.imageConfig.
 */
package liveness3;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.SessionManager;

import java.io.ByteArrayOutputStream;

import ra.DetectorConfig2;
import ra.Frame;

import ua.Log2;

public class SaveFrameWorker extends Thread {
    private static final String TAG = "SaveFrameWorker";

    private SessionManager session;
    private Frame frame;
    private String savePath;
    /**
     * Passed to each save as a string, so 7 becomes "7".
     */
    private int sequence;

    private DetectorConfig2 saveConfig;


    public SaveFrameWorker(SessionManager session,
                           DetectorConfig2 saveConfig,
                           Frame frame,
                           String savePath, int sequence) {
        this.session = session;
        this.frame = frame;
        this.savePath = savePath;
        this.sequence = sequence;
        this.saveConfig = saveConfig;
    }

    @Override
    public void run() {
        Log2.info(TAG, "In save buffer thread");
        // Without a session nothing can be written, so the thread ends before lowering its
        // priority.
        if (session == null) {
            Log2.warn(TAG,
                    "verifier is null, not save image");
            return;
        }
        // Lowest priority, so the scheduler favours other threads.
        setPriority(Thread.MIN_PRIORITY);
        try {
            Log2.debug(TAG,
                    "[SAVE FRAME]================> Call Native SaveFrame with frameId#" + frame.frameId + " to path: "
                            + savePath + ", imageConfigForVerify: " + Frame.imageConfig);
            // The three flags are independent, so a frame may be saved in several forms or in
            // none.
            if (saveConfig.saveNativeFrame) {
                session.saveFrame(frame.data, Frame.imageConfig, frame.frameId, frame.timestamp, savePath, String.valueOf(sequence));
            }
            if (saveConfig.saveRawFrame) {
                session.saveImage(frame.data, frame.frameId, frame.timestamp, savePath, String.valueOf(sequence), "raw");
            }

            if (saveConfig.saveJpegFrame) {
                // The bytes are read as NV21 with the shared config's width and height; null
                // strides mean the rows are packed.
                YuvImage frame_yuv = new YuvImage(frame.data, ImageFormat.NV21, Frame.imageConfig.getWidth(), Frame.imageConfig
                            .getHeight(), null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 over the whole image; a failed compression is only logged, and
                // whatever the stream holds is still saved.
                if (!frame_yuv.compressToJpeg(new Rect(0, 0, frame_yuv.getWidth(), frame_yuv.getHeight()), 100, baos)) {
                    Log2.warn(TAG, "存jpg失败");
                }
                byte[] jpeg_bytes = baos.toByteArray();
                session.saveImage(jpeg_bytes, frame.frameId, frame.timestamp, savePath, String.valueOf
                        (sequence), "jpg");
            }


        } catch (Exception e) {
            // Any failure, such as a null Frame.imageConfig in the JPEG branch, is logged with the
            // frame id and ends the save.
            Log2.error(TAG,
                    "failed to save frame, frame id: " + frame.frameId, e);
        }
        Log2.debug(TAG,
                "exit save buffer thread");
    }


}
