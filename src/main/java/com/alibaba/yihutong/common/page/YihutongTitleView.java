/*
 * This AbsTitleView for Nebula pages draws nothing and keeps no state. Every setter and show
 * method has an empty body. Every getter returns a fixed value: null for views and text, 0 for the
 * colour.
 */
package com.alibaba.yihutong.common.page;

import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.AbsTitleView;

import java.util.List;

public class YihutongTitleView extends AbsTitleView {
    @Override
    public void setOptionMenu(boolean isChild, boolean hasNav, boolean isTiny, List<MenuData> list) {

    }

    @Override
    public View getPopAnchor() {
        // This returns null whatever state the page is in, as do the other view getters below.
        return null;
    }

    @Override
    public View getOptionMenuContainer(int resType) {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public TextView getMainTitleView() {
        return null;
    }

    @Override
    public TextView getSubTitleView() {
        return null;
    }

    /**
     * The title is discarded, so getTitle still returns null after this call.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setSubTitle(String title) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void resetTitle() {

    }

    @Override
    public void setBackgroundColor(int color) {

    }

    /**
     * This returns 0 regardless of any colour passed to setBackgroundColor.
     */
    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public void showTitleLoading(boolean value) {

    }

    @Override
    public void showBackButton(boolean value) {

    }

    @Override
    public void showCloseButton(boolean show) {

    }

    @Override
    public void showBackHome(boolean value) {

    }

    @Override
    public void setBackgroundAlphaValue(int alphaValue) {

    }

    @Override
    public void showOptionMenu(boolean show) {

    }
}
