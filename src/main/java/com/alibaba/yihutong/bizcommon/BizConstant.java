/*
 * Defines three public static string constants, each value being its field name in snake case.
 */
package com.alibaba.yihutong.bizcommon;

public class BizConstant {

    public static final String isFirstOpenApp = "is_first_open_app";
    public static final String splashImagePath = "splash_image_path";
    public static final String isFirstEnterHome = "is_first_enter_home";
}
