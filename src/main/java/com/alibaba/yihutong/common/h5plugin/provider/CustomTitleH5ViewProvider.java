/*
 * Builds the title bar and pull header for web container pages from a set of URL options.
 * createTitleView creates an H5TitleViewImpl and, when options are present, styles the status bar,
 * hides or shows the bar, and applies the title text and colour. It also fills an H5OptionEntity
 * to set up the option menu view. With no options it returns a plain title view. The nav menu and
 * web content view come back as null, and the pull header is a CustomH5PullHeaderView.
 */
package com.alibaba.yihutong.common.h5plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.h5plugin.openUrl.UrlOptions;
import com.alibaba.yihutong.common.utils.AppResourceUtils;
import com.alibaba.yihutong.common.utils.DarkModeUtil;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;
import com.gyf.immersionbar.ImmersionBar;

import com.alibaba.yihutong.common.container.CustomH5PullHeaderView;

public class CustomTitleH5ViewProvider implements H5ViewProvider {
    /**
     * May be null, in which case createTitleView applies no customisation.
     */
    private UrlOptions urlOptions;

    public CustomTitleH5ViewProvider(UrlOptions urlOptions) {
        this.urlOptions = urlOptions;
    }

    @Override
    public H5TitleView createTitleView(Context context) {
        if (urlOptions != null) {
            H5TitleViewImpl h5TitleView = new H5TitleViewImpl(context);
            // With the bar hidden, the status bar icon colour follows dark mode: light icons in
            // dark mode and dark icons otherwise.
            if (urlOptions.getHideNavigationBar()) {
                //隐藏导航栏则沿用主题色
                if (DarkModeUtil.Companion.isDarkMode(AppContextHolder.getContext())) {
                    ImmersionBar.with((Activity) context)
                            .statusBarDarkFont(false)
                            .init();
                } else {
                    ImmersionBar.with((Activity) context)
                            .statusBarDarkFont(true)
                            .init();
                }
            } else {
                // With the bar shown, the status bar takes the app's background view colour and
                // adapts to dark mode.
                ImmersionBar.with((Activity) context).statusBarColor(R.color.gov_background_view_color).autoDarkModeEnable(true).init();
            }
            h5TitleView.hideNavigationBar(urlOptions.getHideNavigationBar());
            if (!TextUtils.isEmpty(urlOptions.getTitle())) {
                h5TitleView.getMainTitleView().setText(urlOptions.getTitle());
            }
            // -1 means no title colour was given.
            if (urlOptions.getTitleColor() != -1) {
                // ORing with 0xFF000000 forces full opacity, so 0x3366CC becomes 0xFF3366CC. The
                // title view's own setBackgroundColor also recolours the status bar, and the block
                // below sets it again from the raw value. Any exception from that is printed and
                // ignored.
                h5TitleView.setBackgroundColor(0xFF000000 | urlOptions.getTitleColor());
                if (context instanceof Activity) {
                    try {
                        String titleBarColor = AppResourceUtils.toHexColorString(urlOptions.getTitleColor());
                        ImmersionBar.with((Activity) context).statusBarColor(titleBarColor).autoDarkModeEnable(true).init();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The menu is shown only when a menu option type is set; otherwise the option view is
            // hidden.
            if (null != urlOptions.getMenuOptionType()) {
                H5OptionEntity option = new H5OptionEntity();
                int menuTitleColor = urlOptions.getMenuTitleColor();
                // -1 keeps the entity's default white text colour.
                if (menuTitleColor != -1) {
                    option.textColor = menuTitleColor;
                }
                option.font = urlOptions.getMenuFont();
                option.title = urlOptions.getMenuTitle();
                // The entity's optionType string comes from getOptionMenuType, while the icon
                // choice below uses getMenuOptionType.
                option.optionType = urlOptions.getOptionMenuType();
                if (h5TitleView.getOptionView() != null) {
                    h5TitleView.getOptionView().setVisibility(View.VISIBLE);
                    h5TitleView.getOptionView().setOptionView(urlOptions.getMenuOptionType(),option);
                }

            } else if (h5TitleView.getOptionView() != null) {
                h5TitleView.getOptionView().setVisibility(View.GONE);
            }
            return h5TitleView;
        }
        return new H5TitleViewImpl(context);
    }

    @Override
    public H5NavMenuView createNavMenu() {
        // Supplies no nav menu view.
        return null;
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup viewGroup) {
        return new CustomH5PullHeaderView();
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        // Supplies no web content view.
        return null;
    }
}
