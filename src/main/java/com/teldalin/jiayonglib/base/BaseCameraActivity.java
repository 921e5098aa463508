/*
 * Template base for the camera activities. onCreate sets the layout from getLayoutId, registers
 * with the default EventBus, then calls initView, initListener and initData in that order, so
 * listeners may use views found in initView and data loading may rely on both. Each screen also
 * keeps one lazily made LoadingDialog that showLoading and hideLoading share, and a timestamp for
 * click debouncing.
 */
package com.teldalin.jiayonglib.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talroro.camera.utils.LangUtil;

import mo.gov.safp.utils.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the camera screens: shows the subclass's layout, then looks up its views, sets its listeners and reads its
 * intent, in that order. A screen with @Subscribe methods gets the camera events while it lives.
 */
public abstract class BaseCameraActivity extends AppCompatActivity {

    private static final long FAST_CLICK_MS = 1000;

    private long lastClickTime;
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        try {
            // Registering before the init steps lets events posted while initData runs reach this
            // screen.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // No @Subscribe method: this screen only posts events.
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes, so it does not outlive its activity.
        hideLoading();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** True when the last click was less than a second ago; each call counts as a click. */
    protected boolean isToFastClick() {
        long now = System.currentTimeMillis();
        // With clicks at 0 ms and 600 ms, the second is too fast; a third at 1500 ms is only 900
        // ms after the second and is also too fast, because each call resets the clock.
        boolean tooFast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return tooFast;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String lang) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The text is looked up by language code, and a code missing from the map gives a null
        // message.
        loadingDialog.setMessage(LangUtil.LOADING_PAGE_TEXT_MAP.get(lang));
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
