/*
 * Builds a 44-byte PCM WAV header from a total length and an audio format, and writes such a
 * header over the start of an existing file. The nested WavHeader works out the rate fields in its
 * constructor, and toBytes serialises every field in header order through ByteEncoder, so
 * createWavHeader simply constructs and then serialises. A typical flow is to write the audio
 * first, then call overwriteFile with a header built once the final length is known.
 */
package audio.wav;

import com.zlw.main.recorderlib.utils.Logger;

import audioutils.ByteEncoder;
import audioutils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileWriter {
    private static final String LOG_TAG = "a";

    /**
     * totalDataLen is the whole file length including the header. channels and bitsPerSample are
     * narrowed to short, so values above 32767 wrap.
     */
    public static byte[] createWavHeader(int totalDataLen, int sampleRate, int channels, int bitsPerSample) {
        WavHeader header = new WavHeader(totalDataLen, sampleRate, 
                (short) channels, (short) bitsPerSample);
        return header.toBytes();
    }

    /**
     * Does nothing when the file is missing, and failures are only logged, so the caller gets no
     * signal that the header was not written. Only the first header.length bytes change, and the
     * audio after them is left as it is.
     */
    public static void overwriteFile(File wavFile, byte[] header) {
        if (!FileUtils.isFileExists(wavFile)) {
            return;
        }
        RandomAccessFile wavRaf = null;
        try {
            wavRaf = new RandomAccessFile(wavFile, "rw");
            wavRaf.seek(0);
            wavRaf.write(header);
            wavRaf.close();
        } catch (Exception e) {
            Logger.f(e, LOG_TAG, e.getMessage());
        } finally {
            try {
                if (wavRaf != null) {
                    // Covers the case where seek or write threw before the close inside the try.
                    // Closing a RandomAccessFile that is already closed has no effect.
                    wavRaf.close();
                }
            } catch (IOException e) {
                Logger.f(e, LOG_TAG, e.getMessage());
            }
        }
    }

    public static class WavHeader {
        final String riffId = "RIFF";
        int chunkSize;
        final String waveId = "WAVE";
        final String fmtId = "fmt ";
        final int fmtSize = 16;
        final short audioFormat = 1;
        short channels;
        int sampleRate;
        int byteRate;
        short blockAlign;
        short bitsPerSample;
        final String dataId = "data";
        int dataSize;

        WavHeader(int totalDataLen, int sampleRate, short channels, short bitsPerSample) {
            this.chunkSize = totalDataLen;
            this.channels = channels;
            this.sampleRate = sampleRate;
            // Example: 44100 Hz, 16-bit stereo gives 44100*16/8*2 = 176400 bytes per second, and
            // blockAlign below gives 2*16/8 = 4 bytes per frame.
            this.byteRate = sampleRate * bitsPerSample / 8 * channels;
            this.blockAlign = (short) (channels * bitsPerSample / 8);
            this.bitsPerSample = bitsPerSample;
            // The header itself takes 44 bytes
            this.dataSize = totalDataLen - 44;
        }

        /**
         * Field order here is the on-disk layout. Four 4-character tags, five ints and four shorts
         * make 16+20+8 = 44 bytes, the header size the constructor subtracts to get dataSize.
         */
        public byte[] toBytes() {
            byte[] b = ByteEncoder.stringToBytes(riffId);
            b = ByteEncoder.merge(b, ByteEncoder.intToBytes(chunkSize));
            b = ByteEncoder.merge(b, ByteEncoder.stringToBytes(waveId));
            b = ByteEncoder.merge(b, ByteEncoder.stringToBytes(fmtId));
            b = ByteEncoder.merge(b, ByteEncoder.intToBytes(fmtSize));
            b = ByteEncoder.merge(b, ByteEncoder.shortToBytes(audioFormat));
            b = ByteEncoder.merge(b, ByteEncoder.shortToBytes(channels));
            b = ByteEncoder.merge(b, ByteEncoder.intToBytes(sampleRate));
            b = ByteEncoder.merge(b, ByteEncoder.intToBytes(byteRate));
            b = ByteEncoder.merge(b, ByteEncoder.shortToBytes(blockAlign));
            b = ByteEncoder.merge(b, ByteEncoder.shortToBytes(bitsPerSample));
            b = ByteEncoder.merge(b, ByteEncoder.stringToBytes(dataId));
            b = ByteEncoder.merge(b, ByteEncoder.intToBytes(dataSize));
            return b;
        }

    }
}
