/*
 * Holds the theme-change event name and the two theme name strings as constants.
 */
package com.alibaba.yihutong.common.h5plugin.internationalize;

public class ThemeUtil {

    public static final String JS_ON_CHANGE_THEME = "onChangeTheme";

    public static final String THEME_TRADITION = "tradition";

    public static final String THEME_EASY = "easy";

}
