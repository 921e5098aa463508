// Stand-in for the Alipay security SDK's string helper: a blank string is null, empty or only whitespace.
package com.alipay.alipaysecuritysdk.modules.control;

public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
