/*
 * Pull-to-refresh header for the H5 container that shows nothing: every callback is empty and no
 * content view is supplied.
 */
package com.alibaba.yihutong.common.container;

import android.view.View;

import com.alipay.mobile.nebula.view.H5PullHeaderView;

public class CustomH5PullHeaderView implements H5PullHeaderView {
    @Override
    public View getContentView() {
        // Returns null instead of a View, so no header layout is provided.
        return null;
    }

    @Override
    public void showOpen(int i) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showFinish() {

    }

    @Override
    public void showOver() {

    }

    @Override
    public void onRefreshFinish() {

    }

    @Override
    public void setLastRefresh() {

    }

    @Override
    public void onProgressUpdate(int i) {

    }
}
