package com.alibaba.yihutong.common;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.yihutong.GuideActivity;
import com.alibaba.yihutong.SplashActivity;
import com.alibaba.yihutong.YihutongActivity;
import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel;
import com.alibaba.yihutong.account.ui.activity.UserLoginActivity;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.base.StartedApp;
import com.alibaba.yihutong.common.net.HttpClient;
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.nav.EntranceActivity;
import com.alibaba.yihutong.common.utils.AuthTokenManager;
import com.alibaba.yihutong.common.utils.SharedPrefsUtil;
import com.alibaba.yihutong.common.utils.manager.NetworkLifecycleManager;

import androidx.lifecycle.Observer;

import app.filetransfer.UserCenterManager;
import gateway.Gateway;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rules of the common core that the running app rests on: the session codes of the RPC interceptor, the URL whitelist of scheme links. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {
    private Application app;
    private ActivityController<?> screen;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        PaasGlobalManager.init(app);
        Gateway.start();
    }

    @After
    public void stop() throws InterruptedException {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UserCenterManager.getInstance().clearSession();
        Gateway.stop();
    }


    @Test
    public void aCallAnswered401EndsTheSessionAndTellsTheApp() throws Exception {
        LoginResultData expired = new LoginResultData();
        expired.euid = "P-0001";
        expired.token = "seed-session-expired";
        UserCenterManager.getInstance().replaceCurrentUser(expired);
        AtomicInteger loggedOut = new AtomicInteger();
        Observer<LoginResultData> observer = user -> loggedOut.addAndGet(user == null ? 1 : 0);
        EventManager.observeForever(LoginResultData.class, observer);

        // The device screen's list call is refused 401 by the gateway: CommonInterceptor clears the session.
        screen = StartedApp.open("/account/device_manage");
        waitFor(() -> !UserCenterManager.getInstance().isLoggedIn());
        waitFor(() -> loggedOut.get() > 0);
        EventManager.removeObserver(LoginResultData.class, observer);
        assertEquals(null, UserCenterManager.getInstance().getCachedUser());
    }

    @Test
    public void aDeviceRemovedOnAnotherPhoneShowsTheUntrustedDialogWhichLogsOut() throws Exception {
        new LoginWithPasswordViewModel().login(app, "wong.meiling", "Macau2024#", "Personal", null);
        waitFor(() -> UserCenterManager.getInstance().isLoggedIn());
        String thisDevice = HttpClient.getAccountService().accountDevicesGet().data.stream()
                .filter(AccountDeviceResponse::isLocalDevice).findFirst().get().getId();
        screen = Robolectric.buildActivity(GuideActivity.class).setup();

        // Her other phone (the seed's session on D-0201) removes this one from the account.
        HttpURLConnection other = (HttpURLConnection) new URL(System.getProperty(Gateway.URL_KEY)).openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Operation-Type", "com.gov.safp.portal.applications.device.delete");
        other.setRequestProperty("TOKEN", "seed-session-wong-meiling");
        try (OutputStream out = other.getOutputStream()) {
            out.write(("[{\"id\":\"" + thisDevice + "\"}]").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());

        // This phone's next call is answered 1000004: the screen in front shows the gateway's message.
        new Thread(() -> HttpClient.getUserCenterService().getUserProfile()).start();
        Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
        assertEquals("This device was removed from the account on another device",
                ((TextView) dialog.findViewById(R.id.core_dialog_content)).getText().toString());
        dialog.findViewById(R.id.core_dialog_confirm).performClick();
        assertFalse(UserCenterManager.getInstance().isLoggedIn());
        // The home restarts first; the login opens 150 ms later (both navigations run on ARouter's threads).
        assertEquals(YihutongActivity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent login = StartedApp.nextStarted();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isForceLogout", false));
    }

    @Test
    public void aSchemeLinkOpensListedHostsInTheAppAndOthersInTheBrowser() throws Exception {
        startOnce();

        for (String listed : new String[] {"https://services.gov.mo.example/index.html#/home", "https://forms.gov.mo.example/a"}) {
            route(listed);
            assertEquals(listed, MpaasWebAcitvity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());
        }
        route("https://partner.example/pay");
        Intent browser = StartedApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://partner.example/pay"), browser.getData());
        // The link's own encoded query reaches the browser as it was.
        route("https://partner.example/pay?note=50%25");
        assertEquals(Uri.parse("https://partner.example/pay?note=50%25"), StartedApp.nextStarted().getData());
    }

    /** A second start (SplashActivity) as far as the home: it has cached the gateway's URL lists. */
    public static void startOnce() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        SharedPrefsUtil.putBoolean("is_first_open_app", false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitFor(() -> AuthTokenManager.getInstance(app).getString("White_List_Cache"));
        waitFor(() -> ServiceProvider.getKVStorageService().getData("Input_List_Cache"));
        StartedApp.nextStarted();
        splash.pause().stop().destroy();
    }

    private static void route(String url) throws Exception {
        ServiceProvider.getRouterService().routePage("govmo://m.publicservice.gov.mo/web/page?route="
                + URLEncoder.encode(url, "UTF-8"));
    }

    @Test
    public void anItemsAndServicesLinkOpensTheServiceTheGatewayNamesOrSaysWhyNot() throws Exception {
        // A service item resolves (ConfigApi.getRealService) to its page in the web container.
        entrance("govmo://m.publicservice.gov.mo/x?serviceId=S100&itemId=I1");
        Intent page = StartedApp.nextStarted();
        assertEquals(MpaasWebAcitvity.class.getName(), page.getComponent().getClassName());
        // An offline service is refused with its reason.
        entrance("govmo://m.publicservice.gov.mo/x?serviceId=S200");
        Dialog refused = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertTrue(find(refused.getWindow().getDecorView(), "Service offline"));
        // A shared personal service (ConfigApi.getShareUrl) asks a logged-out user to log in as a person, then goes on.
        entrance("govmo://m.publicservice.gov.mo/x?appId=A1&openUrl=govmo://m.publicservice.gov.mo/native/page?route=%2Fmine%2Fsetting");
        Intent login = StartedApp.nextStarted();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Personal", login.getBundleExtra("web_bundle").getString("loginType"));
        assertEquals("govmo://m.publicservice.gov.mo/native/page?route=/mine/setting", login.getBundleExtra("web_bundle").getString("continueRoute"));
    }

    @Test
    public void losingTheNetworkShowsTheNoNetworkToastOverTheAppsScreen() {
        // PaaSApplication registered the receiver on the context its holder had then (in this JVM, an earlier test's
        // application); it registers the same way on this one.
        NetworkLifecycleManager.getInstance().registerNetworkReceiver();
        screen = Robolectric.buildActivity(GuideActivity.class).setup();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GuideActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.common_network_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
    }

    /** A notification's link to the app's items-and-services page, opened from the notification's entry screen. */
    private void entrance(String route) throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        String url = "https://m.publicservice.gov.mo/itemsAndServices?route=" + URLEncoder.encode(route, "UTF-8");
        screen = Robolectric.buildActivity(EntranceActivity.class,
                new Intent(app, EntranceActivity.class).putExtra("url", url)).setup();
    }

    private static boolean find(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
