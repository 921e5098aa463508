package com.alibaba.yihutong.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A home tab's "/web/fragment" shows the H5 page of its bundle's url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MpaasWebFragmentTest {

    @Test
    public void tabFragmentShowsThePageOfItsUrl() {
        // What PaaSApplication's framework setup does (it is not in the build yet).
        LauncherApplicationAgent.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle page = new Bundle();
        page.putString("url", "https://m.publicservice.gov.mo/index.html#/home");
        Bundle args = new Bundle();
        args.putBundle("web_bundle", page);
        MpaasWebFragment fragment = new MpaasWebFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(fragment.getPage());
        assertEquals("https://m.publicservice.gov.mo/index.html#/home", fragment.getPage().getUrl());
        assertSame(fragment.getView(), fragment.getPage().getContentView().getParent());
        assertEquals(1, ((ViewGroup) fragment.getView()).getChildCount());
    }
}
