package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

/**
 * Holds the settings for the colorful check: an on/off flag, off by default, plus number, frame
 * and interval values that default to 5, 2 and 1000. ThresholdConfig.Builder writes these public
 * fields directly.
 */
public class ColorfulConfig {

    /**是否启用 colorful 检测*/
    public boolean colorfulEnable = false;
    /**colorful 次数*/
    public int colorfulNumber = 5;
    /**colorful 帧数*/
    public int colorfulFrame = 2;
    /**colorful 间隔时间*/
    public int colorfulTimeInterval = 1000;


    public boolean isColorfulEnable() {
        return colorfulEnable;
    }

    public int getColorfulNumber() {
        return colorfulNumber;
    }

    public int getColorfulFrame() {
        return colorfulFrame;
    }

    public int getColorfulTimeInterval() {
        return colorfulTimeInterval;
    }
}
