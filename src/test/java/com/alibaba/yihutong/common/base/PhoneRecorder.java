/*
 * A shadow MediaRecorder that records the wall-clock time at start. On stop it writes a small MP4
 * to the output path: an ftyp box, then a moov box holding an mvhd whose duration is the elapsed
 * milliseconds. start must come before stop, since the duration is measured from the time start
 * stored.
 */
package com.alibaba.yihutong.common.base;

import android.media.MediaRecorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The phone's recorder (robolectric.properties installs it for the tests and the start console): as a phone's does, on
 * stop it writes the recording to the output file the app set, here a minimal MP4 (its ftyp, and a moov whose mvhd
 * gives the recorded length, timescale 1000, as the clock the app reads measured it).
 */
@Implements(MediaRecorder.class)
public class PhoneRecorder extends ShadowMediaRecorder {
    /**
     * Milliseconds since the epoch, set by start and read by stop.
     */
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // FileOutputStream replaces any file already at the output path. The output path must have
        // been set before stop, as getOutputPath supplies the file name.
        try (DataOutputStream mp4 = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
            // Each box size counts its 8-byte header. ftyp is 8 header bytes plus the 4-byte brand
            // and the 4-byte minor version, which is 16.
            mp4.writeInt(16);
            mp4.writeBytes("ftypisom");
            mp4.writeInt(0);
            // moov holds only the mvhd box, so its size is its own 8 header bytes plus mvhd's 8 +
            // 100, which is 116.
            mp4.writeInt(8 + 8 + 100);
            mp4.writeBytes("moov");
            mp4.writeInt(8 + 100);
            mp4.writeBytes("mvhd");
            mp4.writeInt(0); // version 0, no flags
            mp4.writeInt(0); // created
            mp4.writeInt(0); // modified
            // With a timescale of 1000 the duration counts milliseconds. A recording of 2500 ms is
            // stored as 2500, which reads as 2.5 seconds.
            mp4.writeInt(1000);
            // The elapsed time is cast to int, which matches the 32-bit duration field of a
            // version-0 mvhd.
            mp4.writeInt((int) (System.currentTimeMillis() - started));
            // The five ints after the mvhd header fill 20 of its 100 body bytes, and the other 80
            // are written as zeros.
            mp4.write(new byte[100 - 20]); // rate, volume, matrix, next track id: not read
        } catch (IOException e) {
            // The IOException is wrapped so that stop keeps the unchecked signature of the method
            // it overrides.
            throw new IllegalStateException(e);
        }
    }
}
