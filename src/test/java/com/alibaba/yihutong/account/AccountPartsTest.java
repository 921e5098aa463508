package com.alibaba.yihutong.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.account.binding.BiometricLoginBinding;

import com.alibaba.yihutong.account.databinding.ActivityLoginBinding;
import com.alibaba.yihutong.account.databinding.ActivityUserLoginBinding;
import com.alibaba.yihutong.account.databinding.FragmentCorpEntityLoginBinding;
import com.alibaba.yihutong.account.databinding.ItemMineDeviceBinding;
import com.alibaba.yihutong.account.widget.PayPassView;
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the account screens that are in the build: the pass pad, the device row and the
 * corporate login form.
 */
@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class AccountPartsTest {

    private static void tap(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                tap((ViewGroup) child, text);
            } else if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
            }
        }
    }

    @Test
    public void passPadHandsOverTheFourDigitsAndALockedPadTakesNone() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PayPassView pad = new PayPassView(activity);
        List<String> codes = new ArrayList<>();
        pad.setPayClickListener(new PayPassView.PassListener() {
            @Override public void onPassFinish(String password) { codes.add(password); }
            @Override public void onPayClose() { }
        });
        for (String key : new String[] {"1", "9", "9", "5"}) tap(pad, key);
        assertEquals(List.of("1995"), codes);

        pad.cleanAllTv();
        pad.setEnable(false);
        for (String key : new String[] {"1", "2", "3", "4"}) tap(pad, key);
        assertEquals(1, codes.size());
    }

    @Test
    public void deviceRowShowsTheDeviceThroughDataBinding() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ItemMineDeviceBinding binding = ItemMineDeviceBinding.inflate(activity.getLayoutInflater());
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
        AccountDeviceResponse device = new AccountDeviceResponse();
        device.setDeviceBrand("Pixel 8");
        device.setLoginTime("2026-12-01 10:00");
        binding.setDeviceResponse(device);
        binding.executePendingBindings();
        assertEquals("Pixel 8", binding.root.getText().toString());
        assertEquals("2026-12-01 10:00", binding.loginTimeView.getText().toString());
    }

    @Test
    public void corporateLoginFormBindsItsThreeInputs() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentCorpEntityLoginBinding binding = FragmentCorpEntityLoginBinding.inflate(activity.getLayoutInflater());
        binding.aivEntity.getInputEditText().setText("E001");
        assertEquals("E001", binding.aivEntity.getInputContent());
        assertNotNull(binding.aivUsername.getInputEditText());
        assertNotNull(binding.aivPassword.getInputEditText());
        // The login screens' own layouts hold every view their bindings name.
        assertNotNull(ActivityUserLoginBinding.inflate(activity.getLayoutInflater()).flInputArea);
        assertNotNull(ActivityLoginBinding.inflate(activity.getLayoutInflater()).entityInput.etInputContent);
        assertNotNull(BiometricLoginBinding.inflate(activity.getLayoutInflater()).fingerprintLayout);
    }
}
