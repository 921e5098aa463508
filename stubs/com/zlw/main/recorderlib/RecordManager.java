// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, JitPack only): records 16-bit PCM from the
// microphone on a thread, reports the level in dB, and writes a WAV file (PCM for other formats) on stop.
package com.zlw.main.recorderlib;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.alibaba.yihutong.common.AppContextHolder;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordConfig config = new RecordConfig(RecordConfig.RecordFormat.WAV,
            android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, 16000);
    private RecordSoundSizeListener soundSizeListener;
    private RecordResultListener resultListener;
    private volatile boolean recording;
    private volatile Thread thread;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void changeRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        this.soundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }

    public synchronized void start() {
        if (recording) {
            return;
        }
        recording = true;
        final RecordConfig cfg = config;
        thread = new Thread(() -> record(cfg), "RecordManager");
        thread.start();
    }

    public synchronized void stop() {
        recording = false;
    }

    private void record(RecordConfig cfg) {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(cfg.getSampleRate(), cfg.getChannelConfig(), cfg.getEncodingConfig()), 2048);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, cfg.getSampleRate(),
                    cfg.getChannelConfig(), cfg.getEncodingConfig(), bufferSize);
            audioRecord.startRecording();
            byte[] buffer = new byte[bufferSize];
            // A later start() replaces thread, so this run ends even when recording is true again.
            while (recording && Thread.currentThread() == thread) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                pcm.write(buffer, 0, read);
                if (soundSizeListener != null) {
                    soundSizeListener.onSoundSize(soundSize(buffer, read));
                }
            }
        } catch (RuntimeException e) {
            // The microphone could not be used: this run ends, and start() may try again.
            if (Thread.currentThread() == thread) {
                recording = false;
            }
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
        }
        if (pcm.size() == 0) {
            return;
        }
        File file = writeFile(cfg, pcm.toByteArray());
        if (file != null && resultListener != null) {
            resultListener.onResult(file);
        }
    }

    /** Level in dB of the 16-bit samples just read (0 for silence). */
    private static int soundSize(byte[] buffer, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            short s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += (long) s * s;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        return (int) (10 * Math.log10((double) sum / samples));
    }

    private static File writeFile(RecordConfig cfg, byte[] data) {
        File base = AppContextHolder.getContext().getExternalFilesDir(null);
        File dir = new File(base != null ? base : AppContextHolder.getContext().getFilesDir(), "Record");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        boolean wav = cfg.getFormat() == RecordConfig.RecordFormat.WAV;
        File file = new File(dir, name + (wav ? ".wav" : ".pcm"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (wav) {
                int channels = cfg.getChannelConfig() == android.media.AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
                out.write(wavHeader(data.length, cfg.getSampleRate(), channels));
            }
            out.write(data);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] wavHeader(int dataLength, int sampleRate, int channels) {
        int byteRate = sampleRate * channels * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        b.putInt(sampleRate).putInt(byteRate).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLength);
        return b.array();
    }
}
