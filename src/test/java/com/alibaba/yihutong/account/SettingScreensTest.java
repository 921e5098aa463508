/*
 * Tests the settings screen and the screens it leads to (about, language, dark mode, font size,
 * devices, file preview and web pages) through Screens, each test with its own gateway and
 * session. State is checked both on screen and in the managers that keep it: the language and font
 * managers, AppCompat's default night mode and the user center. Tests that change process-wide
 * settings set them back at the end, since later tests in the same JVM would see them. A session
 * comes either from AccountLoginTest.logIn or from a user with a seed token put straight into the
 * user center.
 */
package com.alibaba.yihutong.account;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.yihutong.account.ui.activity.AboutActivity;
import com.alibaba.yihutong.account.widget.SingleTitleListItem;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.net.HttpClient;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.utils.DarkModeUtil;
import com.alibaba.yihutong.common.utils.FontSizeManager;

import app.filetransfer.UserCenterManager;
import gateway.Gateway;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen and the screens it opens, with the app started. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private Screens screens;

    @Before
    public void start() {
        screens = new Screens();
    }

    @After
    public void end() {
        screens.close();
    }

    private static boolean checked(Activity screen, int id) {
        return ((SingleTitleListItem) screen.findViewById(id)).isCheck();
    }

    @Test
    public void settingsShowTheGuestOrTheUserAndLogOutEndsTheSession() throws Exception {
        Activity settings = screens.open("/mine/setting");
        // With no user, the register area shows and the log-out button is hidden.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_register_area).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_login_out).getVisibility());
        Activity about = screens.tap(settings.findViewById(R.id.view_about));
        assertTrue(about instanceof AboutActivity);
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith("5.7.2"));
        // The about screen is finished by hand, and settle pops it so that settings is back in
        // front.
        about.finish();
        screens.settle();

        AccountLoginTest.logIn("chan.taiman", "Passw0rd!");
        // The token is kept before logging out so the gateway's side can be checked afterwards.
        String token = UserCenterManager.getInstance().getToken();
        // Settings was opened before the login, so the button is polled until the screen reacts to
        // the new session.
        waitFor(() -> settings.findViewById(R.id.btn_login_out).getVisibility() == View.VISIBLE);
        screens.tap(settings.findViewById(R.id.btn_login_out));
        waitFor(() -> settings.findViewById(R.id.btn_login_out).getVisibility() == View.GONE);
        assertFalse(UserCenterManager.getInstance().isLoggedIn());
        // The gateway ended that session too.
        LoginResultData old = new LoginResultData();
        old.euid = "P-0001";
        old.token = token;
        // checkToken sends the current user's token, so putting the old token back locally makes
        // the request test it.
        UserCenterManager.getInstance().replaceCurrentUser(old);
        assertFalse(HttpClient.getUserCenterService().checkToken().success);
    }

    @Test
    public void theLanguageIsAppliedToTheAppAndKept() throws Exception {
        Activity languages = screens.open("/mine/set_language");
        // Choosing a language turns off following the system and applies the locale to the
        // application's configuration at once.
        screens.tap(languages.findViewById(R.id.item_pt));
        assertEquals("pt", LanguageSPManager.getInstance().getLanguage());
        assertFalse(LanguageSPManager.getInstance().isFollowSystem());
        assertEquals("pt", screens.app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Activity again = screens.open("/mine/set_language");
        // A newly opened language screen shows the kept choice as checked.
        assertTrue(checked(again, R.id.item_pt));
        // Choosing item_cn turns following the system back on.
        screens.tap(again.findViewById(R.id.item_cn));
        assertTrue(LanguageSPManager.getInstance().isFollowSystem());
    }

    @Test
    public void darkModeIsChosenByHandAppliedAndKept() throws Exception {
        Activity dark = screens.open("/mine/set_darkMode");
        CompoundButton follow = dark.findViewById(R.id.switch_follow);
        // By default the screen follows the system and hides the manual choices.
        assertTrue(follow.isChecked());
        assertEquals(View.GONE, dark.findViewById(R.id.ll_manual).getVisibility());
        follow.setChecked(false);
        // Choosing dark mode recreates the screen, so tap returns the new instance, and that
        // instance is the one checked.
        Activity again = screens.tap(dark.findViewById(R.id.item_dark_mode));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(checked(again, R.id.item_dark_mode));
        // The screen shows in the night colours.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, again.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertNotEquals(Color.WHITE, ((ColorDrawable) again.findViewById(R.id.ll_manual).getBackground()).getColor());
        // The default is reset by hand, and DarkModeUtil.init must bring dark mode back from the
        // kept choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        DarkModeUtil.init(screens.app);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ((CompoundButton) again.findViewById(R.id.switch_follow)).setChecked(true);
        assertTrue(DarkModeUtil.isFollowSystem(screens.app));
    }

    @Test
    public void pageRowsOpenTheAppsWebPagesAndRegisterItsRegisterPage() throws Exception {
        Activity settings = screens.open("/mine/setting");
        Activity feedback = screens.tap(settings.findViewById(R.id.view_contact));
        // The feedback row opens the web container on one of the app's own relative pages, not a
        // full address.
        assertTrue(feedback.getIntent().getBundleExtra("web_bundle").getString("url").startsWith("/index.html#/feedback?"));
        feedback.finish();
        screens.settle();
        Activity register = screens.tap(settings.findViewById(R.id.tv_register));
        // Registration gets a full http address instead of a relative page.
        assertTrue(register.getIntent().getBundleExtra("web_bundle").getString("url").startsWith("http://account-dev.portal.example/application/"));
    }

    @Test
    public void theFontSizeIsKeptAndTheScreensUseIt() throws Exception {
        Activity fonts = screens.open("/mine/set_fontSize");
        screens.tap(fonts.findViewById(R.id.item_font_large));
        // The large size is a font scale of 1.15, kept by FontSizeManager and applied to screens
        // opened afterwards.
        assertEquals(1.15f, FontSizeManager.getInstance().getFontScale(), 0.001f);
        Activity again = screens.open("/mine/set_fontSize");
        assertTrue(checked(again, R.id.item_font_large));
        assertEquals(1.15f, again.getResources().getConfiguration().fontScale, 0.001f);
        // Set back to 1.0 because the manager's scale is shared with later tests in the JVM.
        FontSizeManager.getInstance().setFontScale(1.0f);
    }

    @Test
    public void theDevicesOfTheSessionAreListedAndAnotherOneRemoved() throws Exception {
        // The seed session token is set directly, so the devices request runs as that user without
        // a login.
        LoginResultData kept = new LoginResultData();
        kept.euid = "P-0002";
        kept.token = "seed-session-wong-meiling";
        UserCenterManager.getInstance().replaceCurrentUser(kept);
        Activity devices = screens.open("/account/device_manage");
        RecyclerView list = devices.findViewById(R.id.rv_device);
        // The gateway lists four devices; the wait also requires row 3 to be laid out, because its
        // delete button is clicked next.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getLayoutManager().findViewByPosition(3) != null);
        // Row 1's first content text must be a device name from the seed data.
        assertEquals("Xiaomi 13", ((TextView) ((ViewGroup) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.content)).getChildAt(0)).getText().toString());
        list.getLayoutManager().findViewByPosition(3).findViewById(R.id.right_menu_delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The screen drops to 3 rows, while the gateway's own list, asked directly, holds 1
        // device.
        assertEquals(1, HttpClient.getAccountService().accountDevicesGet().data.size());
    }

    @Test
    public void aFilePreviewDownloadsItsFileAndSaysWhenItCannotShowIt() throws Exception {
        // Without a pdfUrl extra, the preview shows the open-failed message.
        Activity empty = screens.open("/account/myPdf");
        assertEquals(empty.getString(R.string.account_file_open_fail), ((TextView) empty.findViewById(R.id.tv_status)).getText().toString());

        Bundle extras = new Bundle();
        extras.putString("fileName", "Guide");
        // The file address is built on the gateway's base address, read from the system property
        // named by Gateway.URL_KEY.
        extras.putString("pdfUrl", System.getProperty(Gateway.URL_KEY) + "file/api/v2/download?fileId=start/guide-1.png");
        Activity preview = screens.open("/account/myPdf", extras);
        // The downloaded file lands in the cache directory with the preview_ prefix, and exactly
        // one such file must exist.
        File[] cached = waitFor(() -> preview.getCacheDir().listFiles((dir, name) -> name.startsWith("preview_")));
        assertEquals(1, cached.length);
    }
}
