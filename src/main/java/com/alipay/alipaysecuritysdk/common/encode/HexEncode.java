/*
 * Converts bytes to hexadecimal text and back through one shared Codec. The static array and
 * string methods run Codec.encode or Codec.decode into a ByteArrayOutputStream and return its
 * bytes, while the stream overloads write to the caller's OutputStream and return the Codec's
 * count. toHex takes its own path, looking digits up in an upper-case literal string instead of
 * the Codec's digits table. Decoding skips tab, space, newline and carriage-return characters
 * around digits.
 */
package com.alipay.alipaysecuritysdk.common.encode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HexEncode
{
    /**
     * Shared by every static method; both tables are filled once in the constructor and only read
     * afterwards, so calls keep no state in it.
     */
    private static final Codec encoder = new Codec();

    /**
     * Masking with 0xF after the shift discards sign extension: for byte 0xAB (value -85), -85 >>
     * 4 is -6 and -6 & 0xF is 10, giving 'A'; -85 & 0xF is 11, giving 'B'.
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append("0123456789ABCDEF".charAt(b >> 4 & 0xF));
        sb.append("0123456789ABCDEF".charAt(b & 0xF));
    }

    public static byte[] decode(byte[] data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try {
            encoder.decode(data, data.length, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding HexEncode string: " + e);
        }
        return bOut.toByteArray();
    }

    public static byte[] encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    public static byte[] encode(byte[] data, int off, int length) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try {
            encoder.encode(data, off, length, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception encoding HexEncode string: " + e);
        }
        return bOut.toByteArray();
    }

    public static String toHex(byte[] data) {
        // A null array yields an empty string rather than an exception; otherwise each byte adds
        // exactly two characters, matching the buffer's initial capacity.
        if (data == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHex(sb, data[i]);
        }
        return sb.toString();
    }

    public static String toHex(String data) {
        // String.getBytes() without a charset means the hex follows the platform default encoding.
        return toHex(data.getBytes());
    }

    public static byte[] decode(String data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        try {
            encoder.decode(data, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding HexEncode string: " + e);
        }
        return bOut.toByteArray();
    }

    public static int encode(byte[] data, OutputStream out) throws IOException {
        return encoder.encode(data, 0, data.length, out);
    }

    public static int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        return encoder.encode(data, off, length, out);
    }

    public static int decode(String data, OutputStream out) throws IOException {
        return encoder.decode(data, out);
    }

    static final class Codec
    {
        protected final byte[] digits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
        /**
         * Indexed by character code, so only codes below 128 can be looked up; entries not set in
         * buildTables stay 0.
         */
        protected final byte[] decodeTable = new byte[128];

        public Codec() {
            buildTables();
        }

        private void buildTables() {
            for (int i = 0; i < this.digits.length; i++) {
                this.decodeTable[this.digits[i]] = (byte)i;
            }

            // upper-case hex digits decode like their lower-case forms
            this.decodeTable[65] = this.decodeTable[97];
            this.decodeTable[66] = this.decodeTable[98];
            this.decodeTable[67] = this.decodeTable[99];
            this.decodeTable[68] = this.decodeTable[100];
            this.decodeTable[69] = this.decodeTable[101];
            this.decodeTable[70] = this.decodeTable[102];
        }

        /**
         * Writes the high nibble's digit before the low one; masking with 0xFF makes v 0..255, so
         * byte -1 gives v = 255 and uses digits[15] twice. The count is two per input byte, e.g.
         * length 3 returns 6.
         */
        public final int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
            for (int i = off; i < off + length; i++) {
                int v = data[i] & 0xFF;
                out.write(this.digits[(v >>> 4)]);
                out.write(this.digits[(v & 0xF)]);
            }
            return length * 2;
        }

        public final int decode(byte[] data, int length, OutputStream out) throws IOException {
            byte b1;
            byte b2;
            int outLen = 0;

            // Trailing whitespace is trimmed from the first length bytes first, so the loop does
            // not begin a new pair once only whitespace remains.
            int end = 0 + length;

            while ((end > 0) && (isWhitespace((char)data[(end - 1)]))) {
                end--;
            }

            int i = 0;
            while (i < end) {
                while ((i < end) && (isWhitespace((char)data[i]))) {
                    i++;
                }

                b1 = this.decodeTable[data[(i++)]];

                while ((i < end) && (isWhitespace((char)data[i]))) {
                    i++;
                }

                b2 = this.decodeTable[data[(i++)]];

                // Combines two digit values into one byte, e.g. b1 = 3 and b2 = 10 give 0x3A;
                // write keeps only the low eight bits.
                out.write(b1 << 4 | b2);

                outLen++;
            }

            return outLen;
        }

        /**
         * Same pairing rules as the byte-array decode, applied to every char of the string.
         */
        public final int decode(String data, OutputStream out) throws IOException {
            byte b1;
            byte b2;
            int outLen = 0;

            int end = data.length();

            while ((end > 0) && (isWhitespace(data.charAt(end - 1)))) {
                end--;
            }

            int i = 0;
            while (i < end) {
                while ((i < end) && (isWhitespace(data.charAt(i)))) {
                    i++;
                }

                b1 = this.decodeTable[data.charAt(i++)];

                while ((i < end) && (isWhitespace(data.charAt(i)))) {
                    i++;
                }

                b2 = this.decodeTable[data.charAt(i++)];

                out.write(b1 << 4 | b2);

                outLen++;
            }

            return outLen;
        }

        private static boolean isWhitespace(char c)
        {
            return (c == '\n') || (c == '\r') || (c == '\t') || (c == ' ');
        }
    }
}
