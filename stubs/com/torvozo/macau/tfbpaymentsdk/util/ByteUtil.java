// Stand-in for the TFB pay SDK (com.torvozo.macau.tfbpaymentsdk): bytes as upper-case hex text.
package com.torvozo.macau.tfbpaymentsdk.util;

public class ByteUtil {
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
