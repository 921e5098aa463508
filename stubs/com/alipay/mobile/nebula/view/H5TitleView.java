// Stand-in for the mPaaS Nebula H5 container: H5TitleView, the native title bar of an H5 page.
package com.alipay.mobile.nebula.view;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public interface H5TitleView {
    View getContentView();

    TextView getMainTitleView();

    TextView getSubTitleView();

    String getTitle();

    void setTitle(String title);

    void setSubTitle(String subTitle);

    void resetTitle();

    int getBackgroundColor();

    void setBackgroundColor(int color);

    void setBackgroundAlphaValue(int alpha);

    void showTitleLoading(boolean shown);

    void showBackButton(boolean shown);

    void showCloseButton(boolean shown);

    void showBackHome(boolean shown);

    void showOptionMenu(boolean shown);

    void setOptionMenu(boolean shown, boolean isImage, boolean hasMore, List<AbsTitleView.MenuData> menus);

    View getOptionMenuContainer(int index);

    View getPopAnchor();
}
