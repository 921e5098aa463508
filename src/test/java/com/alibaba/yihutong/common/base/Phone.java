/*
 * Builds the simulated phone for the app's tests and supplies device behaviour that Robolectric
 * lacks. setUp registers the cameras, the biometric sensor, external storage, a microphone that
 * synthesises sound, a reader that reports media durations and a calendar provider. The nested
 * Surface and FrameEncoder shadows take over SurfaceView and YuvImage once configured. After
 * setUp, tests act as the user with finger, as the GPS with locate and as a camera or picker app
 * with answer. mediaInfo reads real WAV and MP4 headers for durations, and Microphone paces its
 * samples to real time.
 */
package com.alibaba.yihutong.common.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.biometrics.BiometricManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.FileProvider;

import com.alibaba.yihutong.common.utils.FileUriUtilsKt;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import com.talroro.camera.SceneCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone the app runs on, as Robolectric lets the host set it: {@link #setUp} gives it its devices and system
 * (camera, biometric sensor, microphone, media player, external storage, calendar), once per start, for the start
 * console and for every test (TestPaaSApplication). Its package manager (PhonePackageManager, robolectric.properties)
 * grants a permission only once the user allowed it; its video recorder (PhoneRecorder, there too) writes an MP4; its
 * screen gives a surface view its surface (Surface, there too); a camera frame becomes a JPEG (FrameEncoder, there
 * too).
 */
public final class Phone {
    /**
     * The fix locate reports: these coordinates and LONGITUDE below.
     */
    public static final double LATITUDE = 22.19;
    public static final double LONGITUDE = 113.54;
    /** A 1x1 PNG: what the camera and the picker apps hand back. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Only static members, so no instance is made.
     */
    private Phone() {
    }

    /** Sets up the phone for the application that Robolectric creates. */
    public static void setUp(Application app) {
        camera();
        biometrics(app);
        storage(app);
        // Each AudioRecord gets a Microphone built from that record, so the sample rate and
        // channel count follow what the app asked for.
        ShadowAudioRecord.setSourceProvider(Microphone::new);
        // Every source the media player opens is described by mediaInfo, which reads the file's
        // own header.
        ShadowMediaPlayer.setMediaInfoProvider(Phone::mediaInfo);
        // Registered under the system calendar authority, so the app's calendar queries and
        // inserts reach PhoneCalendar.
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
    }

    /** A back camera that records 720p, and a front camera (id 1), mounted turned 270 degrees as on a phone. */
    private static void camera() {
        SceneCamera.reset();  // nothing in front of it yet: Robolectric runs no resetter of a shadow it is configured with
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is the back camera, and the 720p recording profile below is registered for
        // it.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                16000, CamcorderProfile.QUALITY_720P, 2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only the front camera sets an orientation; the back camera keeps the CameraInfo default.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** A strong biometric sensor with an enrolled finger (Robolectric's biometric stand-in). */
    private static void biometrics(Context app) {
        // The biometric manager's shadow is reached through the application's own system service,
        // the one the app looks up.
        ShadowBiometricManager manager = Shadow.extract(app.getSystemService(BiometricManager.class));
        // Together these two settings report a strong biometric that can authenticate.
        manager.setCanAuthenticate(true);
        manager.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }

    /**
     * External storage that holds the app's external directories, as on a phone (the FileProvider's external-path
     * names it); the FileProvider's static path cache forgets the directories of an earlier start in this JVM.
     */
    private static void storage(Context app) {
        // The root of external storage is the parent of the app's external cache directory, so the
        // app's external directories lie under it.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalCacheDir().getParentFile().toPath());
        try {
            // Clears FileProvider's private static sCache through reflection, so path roots are
            // worked out again from this start's directories.
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the setup at once instead of leaving stale paths
            // behind.
            throw new IllegalStateException(e);
        }
    }

    /** A finger on the sensor while the biometric prompt is open: the enrolled one, or another that does not match. */
    public static void finger(boolean enrolled) {
        // Acts on the biometric prompt session that is currently open.
        if (enrolled) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else {
            ShadowBiometricPrompt.failCurrentSessionOnce();
        }
    }

    /** The microphone: a person humming a steady 440 Hz tone, its 16-bit samples coming at the recording's rate. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final int sampleRate;
        private final int channels;
        /**
         * Creation time in nanoseconds, the origin from which the reads are paced.
         */
        private final long begin = System.nanoTime();
        /**
         * Total bytes handed out so far, across all reads.
         */
        private long given;

        Microphone(AudioRecord record) {
            sampleRate = record.getSampleRate();
            channels = record.getChannelCount();
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // 16-bit PCM in little-endian order, written into the caller's range of data.
            ByteBuffer samples = ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN);
            // The condition i + 1 < size stops before a lone trailing byte, which is left as it
            // was.
            for (int i = 0; i + 1 < size; i += 2) {
                // The frame index is the byte position over two and over the channel count, so all
                // channels of a frame share one value; in stereo, byte 6 of the first read is
                // frame 1.
                long sample = (given + i) / 2 / channels;
                // An amplitude of 3000 keeps the sine well inside the 16-bit range.
                samples.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * sample / sampleRate)));
            }
            given += size;
            // The time by which these bytes would have been recorded, at 2 × channels × sampleRate
            // bytes per second; for mono at 16000 Hz, 3200 bytes are due 100 ms after begin.
            long due = begin + given * 1_000_000_000L / (2L * channels * sampleRate);
            try {
                // Loops because sleep can end early; the wait is split into whole milliseconds and
                // the nanosecond remainder that Thread.sleep takes.
                for (long wait; (wait = due - System.nanoTime()) > 0; ) {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the read still reports every byte it wrote.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    /**
     * The media player's view of a source, read from the file, content: URI or http(s) stream as a player reads it: a
     * WAV file's length from its header (its data size over its byte rate), an MP4's from its moov/mvhd box (its
     * duration over its timescale); a source it cannot read is an error (null).
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            // The source string sits in DataSource's private dataSource field, so it is read
            // through reflection.
            Field name = DataSource.class.getDeclaredField("dataSource");
            name.setAccessible(true);
            Uri uri = Uri.parse((String) name.get(source));
            // A URI with no scheme or a file scheme is read from disk, http and https through URL,
            // and any other scheme through the content resolver.
            try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                    ? Files.newInputStream(new File(uri.getPath()).toPath())
                    : uri.getScheme().startsWith("http") ? new URL(uri.toString()).openStream()
                    : RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                DataInputStream media = new DataInputStream(in);
                byte[] head = new byte[8];
                media.readFully(head);
                // Anything that is not RIFF is read as MP4: its first eight bytes are the first
                // box's big-endian size and its type.
                if (!new String(head, 0, 4).equals("RIFF")) {
                    return mp4(media, ByteBuffer.wrap(head).getInt() & 0xffffffffL, new String(head, 4, 4));
                }
                // After RIFF and its size comes the form type, which must be WAVE.
                media.readFully(head, 0, 4);
                if (!new String(head, 0, 4).equals("WAVE")) {
                    return null;
                }
                long byteRate = 0;
                // Each chunk starts with a four-byte id and a little-endian size; the loop ends
                // only by returning or by an exception at end of stream, which gives null.
                for (byte[] chunk = new byte[8]; ; ) {
                    media.readFully(chunk);
                    ByteBuffer header = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
                    String id = new String(chunk, 0, 4);
                    int size = header.getInt(4);
                    // The data chunk gives the length only once fmt has set byteRate; 441000 data
                    // bytes at 88200 bytes per second give 5000 ms.
                    if (id.equals("data") && byteRate > 0) {
                        return new ShadowMediaPlayer.MediaInfo((int) ((size & 0xffffffffL) * 1000 / byteRate), 0);
                    }
                    byte[] body = new byte[size];
                    media.readFully(body);
                    if (id.equals("fmt ")) {
                        // In the fmt body, the byte rate is the 32-bit value at offset 8, after
                        // the format, channel count and sample rate.
                        byteRate = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Walks the MP4 boxes that start with the one whose header (size, type) was just read, into moov, and reads its
     * mvhd (version 0: 32-bit times and duration, version 1: 64-bit); size 1 is a 64-bit size, 0 runs to the end.
     */
    private static ShadowMediaPlayer.MediaInfo mp4(DataInputStream in, long size, String type) throws IOException {
        while (true) {
            // The body length excludes the header: for size 1, the 64-bit size that follows
            // includes a 16-byte header, and size 0 makes the skip run to the end of the stream.
            long body = size == 1 ? in.readLong() - 16 : size == 0 ? Long.MAX_VALUE : size - 8;
            if (type.equals("moov")) {
                // Descends into moov by reading its first child's header and walking from there.
                return mp4(in, in.readInt() & 0xffffffffL, readType(in));
            }
            if (type.equals("mvhd")) {
                // The version is the top byte of the version-and-flags word.
                boolean wide = in.readInt() >>> 24 == 1;
                // Skips the creation and modification times: 8 bytes in version 0 and 16 in
                // version 1.
                in.skipNBytes(wide ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                // Milliseconds are duration × 1000 / timescale; 3000 units at a timescale of 600
                // give 5000 ms.
                return new ShadowMediaPlayer.MediaInfo((int) (duration * 1000 / timescale), 0);
            }
            // skipNBytes throws EOFException when the stream ends first; a size-0 box that is
            // neither moov nor mvhd therefore ends the walk there, and mediaInfo returns null.
            in.skipNBytes(body);
            size = in.readInt() & 0xffffffffL;
            type = readType(in);
        }
    }

    private static String readType(DataInputStream in) throws IOException {
        byte[] type = new byte[4];
        in.readFully(type);
        // ISO-8859-1 maps each byte to one character, so the four bytes of a box type compare as
        // text.
        return new String(type, StandardCharsets.ISO_8859_1);
    }

    /**
     * The screen's surface views (robolectric.properties): as on a phone, a surface view gets its surface once it is in a
     * window, and its holder's callbacks are told (Robolectric's holder never tells them).
     */
    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            // Every callback added to the holder is told the surface exists as soon as the view is
            // attached to a window.
            for (SurfaceHolder.Callback callback : getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }

    /**
     * The phone's JPEG encoder for camera frames (robolectric.properties): YuvImage.compressToJpeg turns the rectangle of
     * an NV21 frame into a JPEG, as a phone's does (Robolectric's writes nothing); the bitmap's encoder does the JPEG.
     */
    @Implements(YuvImage.class)
    public static class FrameEncoder {
        @RealObject
        private YuvImage frame;

        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
            int width = frame.getWidth();
            // NV21 holds a full-resolution Y plane of width × height bytes, followed by
            // interleaved V and U bytes at half resolution in both directions.
            byte[] nv21 = frame.getYuvData();
            int[] colors = new int[rectangle.width() * rectangle.height()];
            for (int y = rectangle.top; y < rectangle.bottom; y++) {
                for (int x = rectangle.left; x < rectangle.right; x++) {
                    int luma = nv21[y * width + x] & 0xFF;
                    // Row y/2 of the VU plane, with x rounded down to even; for width 4 and height
                    // 2, pixel (3,1) reads V at index 10 and U at 11.
                    int chroma = width * frame.getHeight() + (y / 2) * width + (x & ~1);
                    int v = (nv21[chroma] & 0xFF) - 128;
                    int u = (nv21[chroma + 1] & 0xFF) - 128;
                    // Converts each pixel with the usual YUV-to-RGB coefficients, and channel
                    // clamps every result.
                    colors[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = Color.rgb(channel(luma + 1.402f * v),
                            channel(luma - 0.344f * u - 0.714f * v), channel(luma + 1.772f * u));
                }
            }
            // The JPEG itself comes from the bitmap's encoder at the quality the caller asked for,
            // and its result is returned.
            return Bitmap.createBitmap(colors, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int channel(float value) {
            // Rounds, then clamps to 0..255: 300.4 becomes 255 and -3 becomes 0.
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    /** A GPS fix for the context's own LocationManager (each context has its own here); its listeners get it. */
    public static void locate(Context context) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        // The fix goes to this context's own LocationManager, so only listeners registered on it
        // receive it.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Answers a camera or picker app that the caller started for a result: the camera writes a small picture to the
     * asked output, a picker hands one back as a content: URI.
     */
    public static void answer(Activity caller, Intent asked) throws IOException {
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only a capture request with an output URI is answered as the camera; any other request,
        // including a capture without an output, gets a picker's answer.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) && output != null) {
            try (OutputStream photo = caller.getContentResolver().openOutputStream(output)) {
                photo.write(PICTURE);
            }
            // The camera returns no data intent, since the picture was already written to the
            // output the caller asked for.
            shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, null);
            return;
        }
        // The current time in the name keeps each picked file separate within the cache directory.
        File picked = new File(caller.getCacheDir(), "picked-" + System.currentTimeMillis() + ".png");
        Files.write(picked.toPath(), PICTURE);
        // The picked file goes back as the data of the result intent, through the URI
        // getUriFromFile builds for it.
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(FileUriUtilsKt.getUriFromFile(picked, caller)));
    }
}
