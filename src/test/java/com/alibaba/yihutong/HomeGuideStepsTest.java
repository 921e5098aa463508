package com.alibaba.yihutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import mo.gov.safp.portal.R;

@RunWith(RobolectricTestRunner.class)
// PaaSApplication and HomeGuideActivity (a BaseActivity) are not in the build yet: the test builds
// the home guide's pager as HomeGuideActivity does, in a plain FragmentActivity.
@Config(application = Application.class)
public class HomeGuideStepsTest {

    @Test
    public void thePagerShowsTheThreeStepsInOrder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(R.id.guide_viewpager);
        activity.setContentView(pager);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Fragment fragment = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        pager.setAdapter(new FragmentListAdapter(activity.getSupportFragmentManager(), fragments));
        int[] steps = {R.drawable.start_home_guide_step_1, R.drawable.start_home_guide_step_2,
                R.drawable.start_home_guide_step_3};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            View page = fragments.get(i).getView();
            assertNotNull(page);
            ImageView step = (ImageView) ((ViewGroup) page).getChildAt(0);
            assertEquals(steps[i], shadowOf(step.getDrawable()).getCreatedFromResId());
        }
        assertEquals(2, pager.getCurrentItem());
    }
}
