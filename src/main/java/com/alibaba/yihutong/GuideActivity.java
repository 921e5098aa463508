/*
 * Shows a three-page swipeable intro in which each page is a Lottie animation, then sends the user
 * on to the theme settings page. onCreate binds the views, then initPages builds the animation
 * views, the adapter and the page listener, and then initIndicator draws the dots. That order
 * matters because initIndicator and the first playAnimation call both read state that initPages
 * sets up. The page listener keeps currentPage, the dots, the background colour and the skip/start
 * controls in step with the selected page, and both controls lead to openThemeSettings.
 */
package com.alibaba.yihutong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.nav.RouterNavigationCallback;
import com.alibaba.yihutong.common.nav.RouterService;
import com.alibaba.yihutong.common.utils.ServiceLocator;

import com.alibaba.yihutong.common.utils.SharedPrefsUtil;
import mo.gov.safp.portal.R;

import java.util.ArrayList;
import java.util.Random;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager; // 滑动看图页面

    private Button startButton;
    private TextView paasText;

    /**
     * Static, so one value is shared by every instance; it is read only when a control is tapped,
     * where it is copied into the route bundle as isExistThemeSetting.
     */
    public static boolean existThemeSetting = false;
    // 存储3个页面
    private ArrayList<LottieAnimationView> animations = new ArrayList<>();
    /**
     * Index of the selected page, read by initIndicator to mark the starting dot; it stays 0 until
     * the first page change.
     */
    private int currentPage = 0;
    private RelativeLayout guideBackground;

    //初始化小圆点
    private void initIndicator() {
        LinearLayout ll_points = findViewById(R.id.ll_points_page);
        // Clearing first means a repeated call leaves exactly three dots instead of appending
        // more.
        ll_points.removeAllViews();
        // The count of 3 has to match the three pages built in initPages, or dots and pages fall
        // out of step.
        for (int i = 0; i < 3; i++) {
            //生成Indicator
            View view = LayoutInflater.from(this).inflate(R.layout.home_pop_hint_point_item_view, null, false);
            ll_points.addView(view);
        }
        updateIndicator(currentPage);
    }

    //更新小圆点
    private void updateIndicator(int index) {
        LinearLayout ll_points = findViewById(R.id.ll_points_page);
        for (int i = 0; i < ll_points.getChildCount(); i++) {
            // Only the dot whose position equals index is selected; an index outside the child
            // range leaves every dot unselected.
            ll_points.getChildAt(i).setSelected(i == index);
        }
    }

    private void initPages() {
        // 3个页面
        animations = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            LottieAnimationView animationView = new LottieAnimationView(this);
            // Zero-pads page numbers below 10, so i=0 loads 01.json and i=2 loads 03.json; from 10
            // upward there would be no padding, as in 10.json.
            animationView.setAnimation((i + 1 <= 9 ? ("0" + (i + 1)) : (i + 1)) + ".json");
            // A repeat count of 0 plays each animation once and then stops on its last frame.
            animationView.setRepeatCount(0);
            // Uses the same padded number as the animation file, so page 0 reads its images from
            // images/01/images/.
            animationView.setImageAssetsFolder("images/" + (i + 1 <= 9 ? ("0" + (i + 1)) : (i + 1)) + "/images/");
            animations.add(animationView);
        }

        // 设置viewPage
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter() {
            // 将当前view添加到container中，并返回当前view
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the prebuilt view for this position instead of inflating a new one;
                // destroyItem removes it again so it can be added back later.
                container.addView(animations.get(position));
                return animations.get(position);
            }

            // 从当前container删除指定position位置的view
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(animations.get(position));
            }

            // 返回要滑动view的个数
            @Override
            public int getCount() {
                return animations.size();
            }

            // 判断view是否就是instantiateItem返回的对象
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // A plain identity check works because instantiateItem returns the view itself as
                // the key object.
                return view == object;
            }
        });
        // 设置监听函数
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // 几号页面就播放几号动画
            // 最后一页展示开始按钮
            @Override
            public void onPageSelected(int page) {
                // Replays the page's animation every time it is selected; page 0 is started
                // separately in onCreate because the listener is not told about the initial page.
                animations.get(page).playAnimation();
                currentPage = page;
                updateIndicator(page);
                // 展示最后一页
                if (page == (animations.size() - 1)) {
                    paasText.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    paasText.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }
                // Background follows the page: index 1 is green, index 2 is blue, and any other
                // page is white.
                if (page == 1) {
                    viewPager.setBackgroundColor(getResources().getColor(mo.gov.safp.debug.R.color.guide_green));
                } else if (page == 2) {
                    viewPager.setBackgroundColor(getResources().getColor(mo.gov.safp.debug.R.color.guide_blue));
                } else {
                    viewPager.setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }
        });
        // 处理点击事件
        startButton.setOnClickListener((view) -> onStartClick(view));
        paasText.setOnClickListener((view) -> onPaasClick(view));
    }

    private void openThemeSettings() {
        SharedPrefsUtil.putBoolean("is_first_open_app", false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExistThemeSetting", existThemeSetting);
        bundle.putBoolean("isInitSetting", true);
        ServiceLocator.getService(RouterService.class).routePage("/mine/set_theme", bundle, this, -1, new RouterNavigationCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        //(1)关联控件
        paasText = findViewById(R.id.tv_paas);
        guideBackground = findViewById(R.id.rl_guide_bg);
        viewPager = findViewById(R.id.viewpager);
        // Starts white, matching the colour the listener gives page 0.
        viewPager.setBackgroundColor(getResources().getColor(android.R.color.white));
        startButton = findViewById(R.id.btn_start_main);
        // Hidden at launch; only selecting the last page shows it.
        startButton.setVisibility(View.GONE);
        //(2)初始化页面
        initPages();
        //(3)初始化indicator
        initIndicator();
        animations.get(0).playAnimation();
    }

    private void onStartClick(View view) {
        openThemeSettings();
    }

    private void onPaasClick(View view) {
        openThemeSettings();
    }

    @Override
    public boolean fitSystemWindows() {
        return false;
    }
}
