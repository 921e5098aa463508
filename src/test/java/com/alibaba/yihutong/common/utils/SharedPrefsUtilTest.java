package com.alibaba.yihutong.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.alibaba.yihutong.common.PaasGlobalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class SharedPrefsUtilTest {

    @Test
    public void savedValuesAreInTheAppPreferencesFile() {
        Context context = RuntimeEnvironment.getApplication();
        PaasGlobalManager.init(context);
        SharedPrefsUtil.putString(context, "hkfpStatus:euid-1", "2");
        SharedPrefsUtil.putBoolean("is_first_open_app", false);

        assertEquals("2", SharedPrefsUtil.getString(context, "hkfpStatus:euid-1"));
        // The same file PreferenceManager's default preferences (TotpClock) read.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_first_open_app", true));
    }
}
