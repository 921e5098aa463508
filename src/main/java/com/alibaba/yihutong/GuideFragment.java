/*
 * Builds its view in code: a FrameLayout holding one ImageView centred at its own size, its
 * picture chosen from STEPS by the index argument.
 */
package com.alibaba.yihutong;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mo.gov.safp.portal.R;

/**
 * One step of the home guide (HomeGuideActivity): shows the picture of the step given by the
 * "index" argument, 0 to 2.
 */
public class GuideFragment extends Fragment {

    private static final int[] STEPS = {
            R.drawable.start_home_guide_step_1,
            R.drawable.start_home_guide_step_2,
            R.drawable.start_home_guide_step_3
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // No arguments or no index key both give 0, the first step.
        int index = getArguments() != null ? getArguments().getInt("index", 0) : 0;
        ImageView step = new ImageView(inflater.getContext());
        // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException here; e.g. 2 shows
        // start_home_guide_step_3.
        step.setImageResource(STEPS[index]);
        // FrameLayout.LayoutParams carries the gravity, so the picture sits centred instead of
        // being stretched to fill the page.
        step.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        FrameLayout page = new FrameLayout(inflater.getContext());
        page.addView(step);
        return page;
    }
}
