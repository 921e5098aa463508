/*
 * Desktop widget that differs from its LivenessEngine base only by the layout resource it returns.
 */
package com.alibaba.yihutong.common.widght;

import com.alibaba.yihutong.common.R;

import appwidget.LivenessEngine;

/**
 * 快捷方式桌面小组件
 */
public class ShortcutAppWidget extends LivenessEngine {

    @Override
    protected int getLayoutId() {
        return R.layout.shortcut_app_widget;
    }
}
