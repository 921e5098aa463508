// Stand-in for the mPaaS Nebula H5 container: H5PullHeaderView, the pull-to-refresh header of a page.
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5PullHeaderView {
    View getContentView();

    void showOpen(int distance);

    void showLoading();

    void showFinish();

    void showOver();

    void onRefreshFinish();

    void setLastRefresh();

    void onProgressUpdate(int progress);
}
