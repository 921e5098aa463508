package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.liveness.constants.STColor;

/**
 * 彩光状态回调
 */

public interface OnColorListener {
    /**
     * 开始彩光校验
     */
    void onStart();

    /**
     * 更新显示的颜色
     *
     * @param color   显示的颜色
     * @param width   显示的宽度
     * @param height  显示的高度
     */
    void onUpdateColor(@STColor int color, int width, int height);

    /**
     * 结束彩光校验
     */
    void onEnd();
}
