/*
 * Static logging helper offering one error method taking a tag and message.
 */
package com.mo.doc.pay.util;

public class LogUtil {

    private static boolean enabled;

    public static void e(String tag, String message){
        // no output
    }
}
