/*
 * Long-strip variant of the shortcut desktop widget; it only supplies shortcut_app_rect_widget as
 * the layout for LivenessEngine.
 */
package com.alibaba.yihutong.common.widght;

import com.alibaba.yihutong.common.R;

import appwidget.LivenessEngine;

/**
 * 长条形快捷方式
 */
public class ShortcutRectAppWidget extends LivenessEngine {
    @Override
    protected int getLayoutId() {
        return R.layout.shortcut_app_rect_widget;
    }
}
