// Stand-in for the mPaaS logging Base64 helper (standard alphabet, no line breaks).
package com.alipay.mobile.common.logging.util;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
