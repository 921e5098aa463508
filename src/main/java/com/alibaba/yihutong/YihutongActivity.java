package com.alibaba.yihutong;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.bizcommon.inter.HomeService;
import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.container.H5ResourceManager;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.home.model.TabHintVisibleParam;
import com.alibaba.yihutong.home.ui.tab.TabItemEntity;
import com.alibaba.yihutong.home.ui.tab.TabItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mo.gov.safp.portal.R;

/**
 * Home screen: the bottom tabs of the current H5 container's tab config (an asset chosen by theme,
 * see HtmlContainer.getHomeTabConfig), each tab's page a fragment found by its route. The tab in
 * front follows the "govTabIndex" extra; H5 pages set a tab's red dot or count through
 * TabHintVisibleParam events; HomeService checks the unread message count and refreshes the pages' valid hosts when
 * the screen shows.
 */
@Route(path = "/home/main")
public class YihutongActivity extends BaseActivity {

    private final List<TabItemEntity> tabs = new ArrayList<>();
    private final List<TabItemView> tabViews = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yihutong);
        initTabs();
        selectTab(tabIndexOf(getIntent()));
        EventManager.observe(this, TabHintVisibleParam.class, this::onTabHint);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(tabIndexOf(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeService homeService = ARouter.getInstance().navigation(HomeService.class);
        if (homeService != null) {
            homeService.checkMsgCount(this);
            homeService.refreshValidHosts();
        }
    }

    private void initTabs() {
        String config = H5ResourceManager.getInstance().getContainer().getHomeTabConfig();
        try (InputStream in = getAssets().open(config)) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            // Gson fills each TabItemEntity by the field names that the config uses.
            tabs.addAll(new Gson().<List<TabItemEntity>>fromJson(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8),
                    new TypeToken<List<TabItemEntity>>() { }.getType()));
        } catch (Exception e) {
            // No tab config: the screen shows no tab.
            e.printStackTrace();
        }
        LinearLayout tabBar = findViewById(R.id.ll_home_tabs);
        for (int i = 0; i < tabs.size(); i++) {
            TabItemEntity tab = tabs.get(i);
            TabItemView tabView = new TabItemView(this);
            tabView.setUp(text(tab.getTabNameRes()), icon(tab), titleColor(tab));
            int index = i;
            tabView.setOnClickListener(v -> selectTab(index));
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(tabView);
            pages.add(null);
        }
    }

    /**
     * "govTabIndex" is a string; a missing or unreadable one keeps the tab in front (the first at
     * start).
     */
    private int tabIndexOf(Intent intent) {
        String index = intent == null ? null : intent.getStringExtra("govTabIndex");
        try {
            return TextUtils.isEmpty(index) ? Math.max(currentIndex, 0) : Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return Math.max(currentIndex, 0);
        }
    }

    private void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page != null) {
                transaction.hide(page);
            }
        }
        Fragment page = pages.get(index);
        TabItemEntity tab = tabs.get(index);
        if (page == null && !TextUtils.isEmpty(tab.getTabPath())) {
            Object target = ARouter.getInstance().build(tab.getTabPath()).with(tab.getTabParam()).navigation(this);
            if (target instanceof Fragment) {
                page = (Fragment) target;
                pages.set(index, page);
                transaction.add(R.id.fl_home_content, page);
            }
        }
        if (page != null) {
            transaction.show(page);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
        currentIndex = index;
    }

    private void onTabHint(TabHintVisibleParam param) {
        if (param.getIndex() >= 0 && param.getIndex() < tabViews.size()) {
            tabViews.get(param.getIndex()).showTabHint(param.getShowCount(), param.getShowDot());
        }
    }

    /** The config names resources; a name that is no string resource is shown as it is. */
    private String text(String name) {
        int id = resId(name, "string");
        return id != 0 ? getString(id) : name;
    }

    private StateListDrawable icon(TabItemEntity tab) {
        StateListDrawable icon = new StateListDrawable();
        Drawable selected = drawable(tab.getTabIconSelectedRes());
        Drawable unselected = drawable(tab.getTabIconUnSelectedRes());
        if (selected != null) {
            icon.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (unselected != null) {
            icon.addState(new int[]{}, unselected);
        }
        return icon;
    }

    private Drawable drawable(String name) {
        int id = resId(name, "drawable");
        return id != 0 ? ContextCompat.getDrawable(this, id) : null;
    }

    private ColorStateList titleColor(TabItemEntity tab) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{color(tab.getTabSelectedColor(), R.color.start_tab_selected),
                        color(tab.getTabUnSelectedColor(), R.color.start_tab_unselected)});
    }

    private int color(String name, int fallback) {
        int id = resId(name, "color");
        return ContextCompat.getColor(this, id != 0 ? id : fallback);
    }

    private int resId(String name, String type) {
        return TextUtils.isEmpty(name) ? 0 : getResources().getIdentifier(name, type, getPackageName());
    }
}
