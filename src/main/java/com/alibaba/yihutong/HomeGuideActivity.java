/*
 * Shows a three-page fragment guide over the home screen on the first home entry under the
 * tradition theme; otherwise it routes straight to the home page. onCreate sets the layout and
 * calls initViews, which picks between the two paths. On the guide path it builds three
 * GuideFragment pages, each told its index, and wires a listener that keeps currentIndex, the
 * counter text and the buttons in step. is_first_enter_home is written false on both paths, so a
 * later initViews call goes straight home while the stored value stays false. Next advances one
 * page, while known and skip both route home.
 */
package com.alibaba.yihutong;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import com.alibaba.yihutong.common.nav.RouterUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;
import mo.gov.safp.portal.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@Route(path = "/home/guide")
public class HomeGuideActivity extends BaseActivity {

    /**
     * Selected page, updated by the listener and used by the next button to pick the following
     * page.
     */
    private int currentIndex = 0;

    /**
     * The pages handed to the adapter; cleared before filling so a repeated call does not append a
     * second set.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private RelativeLayout guideLayout;
    private ViewPager guideViewPager;
    private TextView sequenceText;
    private Button nextButton;
    private Button knownButton;
    private TextView skipText;

    private void initViews() {
        guideLayout = findViewById(R.id.rl_guide);
        guideViewPager = findViewById(R.id.guide_viewpager);
        sequenceText = findViewById(R.id.tv_guide_sequence);
        nextButton = findViewById(R.id.btn_next);
        knownButton = findViewById(R.id.btn_known);
        skipText = findViewById(R.id.tv_guide_skip);
        // 判断主题设置 传统主题下再播放
        String theme = SettingSPManager.getTheme();
        boolean isTradition = TextUtils.equals(theme, "tradition");
        // The preference defaults to true when the key is absent, so a first run shows the guide.
        // The theme must equal tradition exactly, and a null theme counts as not equal.
        if (SharedPrefsUtil.getPreferences().getBoolean("is_first_enter_home", true) && isTradition) {
            // Hides the system bars and passes false from the fitSystemWindows override, giving
            // the guide the full screen.
            ImmersionBar.with(this)
                    .statusBarColor(android.R.color.transparent)
                    .fitsSystemWindows(fitSystemWindows())
                    .statusBarDarkFont(false)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init();
            guideLayout.setVisibility(View.VISIBLE);
            fragments.clear();
            // Counter starts as 1/3 because currentIndex is 0 here.
            sequenceText.setText((currentIndex + 1) + "/3");
            for (int i = 0; i < 3; i++) {
                Fragment fragment = new GuideFragment();
                Bundle bundle = new Bundle();
                // The index argument, from 0 to 2, tells each GuideFragment which page it shows.
                bundle.putInt("index", i);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
            FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
            // Without a pager no pages or listener are set up, but the buttons below are still
            // wired.
            if (guideViewPager != null) {
                guideViewPager.setAdapter(adapter);
                guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentIndex = position;
                        sequenceText.setText((currentIndex + 1) + "/" + 3);
                        // Page index 2 is the last of three: only the known button stays, and
                        // next, counter and skip are hidden.
                        if (currentIndex == 3 - 1) {
                            knownButton.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.GONE);
                            sequenceText.setVisibility(View.GONE);
                            skipText.setVisibility(View.GONE);
                        } else {
                            knownButton.setVisibility(View.GONE);
                            nextButton.setVisibility(View.VISIBLE);
                            sequenceText.setVisibility(View.VISIBLE);
                            skipText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            nextButton.setOnClickListener((view) -> onNextClick(view));
            knownButton.setOnClickListener((view) -> onKnownClick(view));
            skipText.setOnClickListener((view) -> onSkipClick(view));
        } else {
            routeToHome();
        }
        // Runs on both branches, including right after routeToHome on the non-guide path.
        SharedPrefsUtil.putBoolean("is_first_enter_home", false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_guide);
        initViews();
    }

    private void onNextClick(View view) {
        // From page 0 this moves to 1 and from 1 to 2; on page 2 the next button is hidden, so
        // this path never asks for index 3.
        guideViewPager.setCurrentItem(currentIndex + 1);
    }

    private void onKnownClick(View view) {
        routeToHome();
    }

    private void onSkipClick(View view) {
        routeToHome();
    }

    private void routeToHome() {
        // Shared exit for the known button, the skip text and the non-guide branch of initViews.
        RouterUtils.routeToHomePage(this);
    }

    @Override
    public boolean fitSystemWindows() {
        return false;
    }
}
