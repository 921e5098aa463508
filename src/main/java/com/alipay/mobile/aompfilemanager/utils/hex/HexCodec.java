/*
 * Converts byte arrays to lowercase hex strings and back, padding odd-length input and turning
 * unparseable pairs into zero bytes.
 */
package com.alipay.mobile.aompfilemanager.utils.hex;

/**
 * HEX编码、解码简单工具类。
 */
public final class HexCodec {
    public static String toHex(byte[] input) {
        StringBuilder builder = new StringBuilder();
        int i;

        for (i = 0; i < input.length; ++i) {
            // Masking with 0xff removes sign extension: byte -1 becomes 255 and gives "ff", while
            // byte 5 gives "5" and is padded to "05" below.
            String hex = Integer.toHexString(input[i] & 0xff);

            if (hex.length() < 2) {
                builder.append(0);
            }

            builder.append(hex);
        }

        return builder.toString();
    }

    public static byte[] fromHex(String value) {
        if (value == null) {
            return null;
        }

        int numberOfBytes = value.length();
        byte[] output;

        // A leading zero makes an odd string even, so "abc" becomes "0abc" and decodes to the two
        // bytes 0x0a and 0xbc.
        if (numberOfBytes % 2 == 1) {
            // If the HEX string length is odd, pre-append 0.
            numberOfBytes += 1;
            output = new byte[numberOfBytes / 2];
            value = "0" + value;
        } else {
            output = new byte[numberOfBytes / 2];
        }

        int i = 0;

        for (int j = 0; j < numberOfBytes; j = j + 2) {
            output[i] = parseHexByte(value.substring(j, j + 2));
            i += 1;
        }

        return output;
    }

    /**
     * Any pair Integer.parseInt rejects, such as "zz", yields byte 0 instead of an exception.
     */
    private static byte parseHexByte(String value) {
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value, 16);
        } catch (Exception e) {
            // intentional
        }
        return (byte) intValue;
    }
}
