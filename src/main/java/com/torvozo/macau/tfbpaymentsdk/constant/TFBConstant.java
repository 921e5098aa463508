/*
 * Holds the TFB package name and separate debug and release pay action strings as mutable static
 * fields.
 */
package com.torvozo.macau.tfbpaymentsdk.constant;

public class TFBConstant {

    public static String TFB_PKG_NAME = "com.yitong.taifung.mbank.android";

    public static String DEBUG_TFB_PAY_ACTION = "com.torvozo.macau.pay.debug";
    public static String RELEASE_TFB_PAY_ACTION = "com.torvozo.macau.pay";

}
