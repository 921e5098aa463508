/*
 * Holds the target payment package names; setIsUAT in DocPay rewrites pakageName and isUAT at
 * runtime.
 */
package com.mo.doc.pay.util;

public class Contant {

    public static String pakageName = "com.bocmacau.com";
    public static String pakageName_pro = "com.bocmacau.com";
    public static String pakageName_uat = "com.yitong.cbmacau.mbank.android";

    public static boolean isUAT;
}
