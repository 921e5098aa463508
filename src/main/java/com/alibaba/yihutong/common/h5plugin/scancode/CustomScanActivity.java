/*
 * Runs the back camera's preview into an offscreen texture and tries a ZXing QR decode on every
 * frame, ending the screen with the first text read. The result intent is set once and then read
 * by finish, which reports to ScanHelper on every exit, so a screen closed without a scan reports
 * false with no intent. The camera is opened in onResume and released in onPause.
 */
package com.alibaba.yihutong.common.h5plugin.scancode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The scan screen that ScanHelper opens: shows the given title and tip while ZXing decodes the back
 * camera's preview frames. The first QR code read ends the screen with its text as the result's data;
 * leaving it before reports no result.
 */
public class CustomScanActivity extends Activity implements Camera.PreviewCallback {

    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    /**
     * Null until a code is read; after that it stops frame decoding and carries the text.
     */
    private Intent result;

    /** Opens the scan screen for a result; the text read comes back as the result's data. */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CustomScanActivity.class), requestCode);
    }

    /** The text a scan read (the result's data), or null. */
    public static String getScanText(Intent data) {
        return data == null || data.getData() == null ? null : data.getData().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A missing extra leaves its TextView empty.
        for (String key : new String[]{"show_title_text", "show_tip_text"}) {
            TextView text = new TextView(this);
            text.setText(getIntent().getStringExtra(key));
            layout.addView(text);
        }
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        if (camera == null) {
            return;  // no back camera
        }
        try {
            // The preview needs a target before it delivers frames; this texture is never drawn.
            camera.setPreviewTexture(new SurfaceTexture(0));
        } catch (IOException e) {
            // The preview is still started when setting the texture failed.
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A frame in the preview format (NV21): its brightness plane is what ZXing reads. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that were already queued when the code was read are dropped.
        if (result != null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // Only the first width*height bytes, the luminance plane, are read; the frame is not
            // cropped or rotated.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
            // The text is stored as a Uri, and getScanText turns it back into text with toString.
            result = new Intent().setData(Uri.parse(text));
            setResult(RESULT_OK, result);
            finish();
        } catch (ReaderException e) {
            // no code in this frame: the next one is read
        } finally {
            // The reader is reset after every attempt, whether it read a code or not.
            reader.reset();
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, so a back press reports false with a null intent.
        ScanHelper.getInstance().notifyScanResult(result != null, result);
        super.finish();
    }
}
