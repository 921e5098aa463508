/*
 * This H5ViewProvider for the Nebula container supplies a new YihutongTitleView for each title
 * request. It returns null for the nav menu, the pull header and the web content view.
 */
package com.alibaba.yihutong.common.page;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public class H5ViewProviderImpl implements H5ViewProvider {


    @Override
    public H5TitleView createTitleView(Context context) {
        // Each call builds a fresh instance, so no title state is shared between pages.
        return new YihutongTitleView();
    }

    @Override
    public H5NavMenuView createNavMenu() {
        return null;
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        return null;
    }
}
