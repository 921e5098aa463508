/*
 * Holds the chosen theme in selectedTheme while the user taps, and writes it to SettingSPManager
 * only in doContinue. initViews shows the stored theme, with the traditional one as the default.
 * Every selection goes through select, which keeps exactly one preview selected and one check mark
 * shown. The extra set by start decides whether continuing leads to the home guide or to a
 * restart.
 */
package mo.gov.smart.common.simple.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.yihutong.account.ui.activity.ThemesActivity;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import com.alibaba.yihutong.common.nav.RouterUtils;
import com.alibaba.yihutong.common.utils.extension.ActivityExtensionKt;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;

/**
 * Chooses the home's theme, the traditional or the simple one (the app's theme setting). Each
 * theme's preview, check mark and label select it; continue stores the choice. On the first
 * setting the home guide follows; otherwise the home starts again when the theme changed, as its
 * tabs depend on it.
 */
public class ChooseThemeActivity extends CustomActivity {

    /**
     * Intent extra that marks the first setting. When it is absent, getBooleanExtra reads it as
     * false.
     */
    private static final String EXTRA_INIT_SETTING = "initSetting";

    /**
     * The two previews and their check-mark images. select always updates all four together.
     */
    ImageView simpleThemeView;
    ImageView tradThemeView;
    ImageView simpleImageView;
    ImageView tradImageView;

    /**
     * After initViews this is always THEME_EASY or THEME_TRADITION, because select maps every
     * other value to the traditional theme.
     */
    private String selectedTheme;

    public static void start(Context context, boolean initSetting) {
        Intent intent = new Intent(context, ChooseThemeActivity.class);
        intent.putExtra(EXTRA_INIT_SETTING, initSetting);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_choose_theme, true, getString(R.string.start_theme_title));
    }

    @Override
    protected void initViews() {
        super.initViews();
        select(SettingSPManager.getTheme(ThemesActivity.THEME_TRADITION));
    }

    private void select(String theme) {
        // Any value other than THEME_EASY, null included, counts as traditional. For example, an
        // unknown stored value shows the traditional preview as selected.
        selectedTheme = TextUtils.equals(theme, ThemesActivity.THEME_EASY)
                ? ThemesActivity.THEME_EASY : ThemesActivity.THEME_TRADITION;
        boolean simple = selectedTheme.equals(ThemesActivity.THEME_EASY);
        simpleThemeView.setSelected(simple);
        tradThemeView.setSelected(!simple);
        // Resource 0 clears the image, so only the chosen theme shows the check.
        simpleImageView.setImageResource(simple ? R.drawable.start_theme_check : 0);
        tradImageView.setImageResource(simple ? 0 : R.drawable.start_theme_check);
    }

    /**
     * The three handlers of each theme are interchangeable. Each only calls select, and nothing is
     * stored until doContinue.
     */
    void simpleTheme() {
        select(ThemesActivity.THEME_EASY);
    }

    void simpleTheme1() {
        select(ThemesActivity.THEME_EASY);
    }

    void simpleTheme2() {
        select(ThemesActivity.THEME_EASY);
    }

    void tradTheme() {
        select(ThemesActivity.THEME_TRADITION);
    }

    void tradTheme1() {
        select(ThemesActivity.THEME_TRADITION);
    }

    void tradTheme2() {
        select(ThemesActivity.THEME_TRADITION);
    }

    void doContinue() {
        // changed must be computed before setTheme runs, or the comparison would always find the
        // two equal.
        boolean changed = !TextUtils.equals(SettingSPManager.getTheme(), selectedTheme);
        SettingSPManager.INSTANCE.setTheme(selectedTheme);
        // On the first setting the guide opens even when the theme is unchanged, and the app does
        // not restart.
        if (getIntent().getBooleanExtra(EXTRA_INIT_SETTING, false)) {
            RouterUtils.routeToHomeGuidePage(this);
        } else if (changed) {
            // Outside the first setting, an unchanged theme just closes the screen.
            ActivityExtensionKt.restartApp();
        }
        // Runs on every path, after the route or restart call.
        finish();
    }
}
