package com.sensetime.ssidmobile.sdk.liveness.interactive;

/**
 * 变色监听
 */

public interface OnInteractiveColorfulListener {
    /**
     * 开始变色
     */
    void onStartColorful();

    /**
     * 结束变色
     */
    void onEndColorful();
}
