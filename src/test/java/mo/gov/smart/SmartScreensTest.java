/*
 * Tests settings, identity and session screens of mo.gov.smart under a plain Application, most of
 * them with no gateway. Each screen is opened by open, which runs setup and idles the main looper,
 * and lists are read by rowTexts after a fixed layout. The session tests log accounts in and out
 * through UserManager and LoginHelper and watch RxBus events. The last two tests build a session
 * whose service token has a client in AccountManager and revoke it through the authorized-apps
 * screen: once against a running Gateway and once against a closed port.
 */
package mo.gov.smart;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.yihutong.common.softtoken.rx.RxBus;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;

import lib.locale.support.language.LanguageHelper;
import mo.gov.account.AccountConsts;
import mo.gov.account.AccountHelper;
import mo.gov.account.model.BaseProfile;
import mo.gov.safp.portal.R;
import mo.gov.safp.utils.widget.LoadingDialog;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.EventCode;
import mo.gov.smart.common.account.activity.ProfileQrCodeActivity;
import mo.gov.smart.common.identity.activity.IdentitySuccessActivity;
import mo.gov.smart.common.identity.activity.facesms.FaceAndSmsSettingActivity;
import mo.gov.smart.common.identity.activity.facesms.QrCodeActivity;
import mo.gov.smart.common.identity.activity.pin.PinSettingActivity;
import mo.gov.smart.common.identity.enums.IdentityActionType;
import gateway.Gateway;
import mo.gov.smart.common.component.webview.WebViewActivity;
import mo.gov.smart.common.setting.activity.AgreementActivity;
import mo.gov.smart.common.setting.activity.AppVariableActivity;
import mo.gov.smart.common.setting.activity.AuthorizeActivity;
import mo.gov.smart.common.setting.activity.WeatherActivity;
import mo.gov.smart.common.sync.manager.AppSyncManager;
import mo.gov.smart.common.setting.activity.LanguageActivity;

import com.alibaba.yihutong.common.PaasGlobalManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The mo.gov.smart screens and the session they share, each opened by intent as its host would.
 */
@RunWith(RobolectricTestRunner.class)
// A plain application: these screens need none of PaaSApplication's start.
@Config(application = Application.class)
public class SmartScreensTest {

    @Before
    public void setUp() {
        // The session helpers read the application through PaasGlobalManager, as the app does.
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Drains the main looper after setup so that work posted during start-up has run before the
     * screen is read.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Lays the list out at 1080 by 1920 and reads the text of each visible row. It tries the
     * platform android.R.id.text1 first and the app's R.id.text1 next; a row with neither view
     * throws.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(android.R.id.text1);
            texts.add((text != null ? text : (TextView) row.findViewById(R.id.text1)).getText().toString());
        }
        return texts;
    }

    @Test
    public void languageScreenStoresTheChosenLanguage() {
        // The controller is kept so that the screen can be paused at the end of the test.
        ActivityController<LanguageActivity> controller =
                Robolectric.buildActivity(LanguageActivity.class, intent(LanguageActivity.class)).setup();
        LanguageActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(3, rowTexts(list).size());
        // Child 1 of the three rows picks Portuguese. The choice is stored at once, so the
        // language reads pt right after the click.
        list.getChildAt(1).performClick();
        assertEquals("pt", LanguageHelper.getLanguage(screen));
        // Leaving the screen drops its pending app restart, which would otherwise land in a later test.
        controller.pause();
    }

    @Test
    public void variablesScreenListsTheBackendEnvironments() {
        AppVariableActivity screen = open(AppVariableActivity.class, intent(AppVariableActivity.class));
        List<String> rows = rowTexts(screen.findViewById(R.id.recycler_view));
        // The adapter holds eight environments although only the laid-out rows are read, and row 0
        // is the first environment's name.
        assertEquals(8, screen.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount());
        assertEquals("一戶通個人帳戶環境", rows.get(0));
    }

    @Test
    public void successScreenAfterAScanOffersFinish() {
        // The SCANQrCodeSuccess action is the case under test: the finish button is visible for
        // it, and a click closes the screen.
        Intent intent = intent(IdentitySuccessActivity.class).putExtra("Action", IdentityActionType.SCANQrCodeSuccess);
        IdentitySuccessActivity screen = open(IdentitySuccessActivity.class, intent);
        View finish = screen.findViewById(R.id.btn_finch);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pinSettingsListsItsThreeActions() {
        PinSettingActivity screen = open(PinSettingActivity.class, intent(PinSettingActivity.class));
        List<String> rows = rowTexts(screen.findViewById(R.id.recycler_view));
        assertEquals(3, rows.size());
        // The third row is the stop-PIN action, checked against the screen's own string so the
        // check holds in any language.
        assertEquals(screen.getString(R.string.identity_stop_pin), rows.get(2));
    }

    @Test
    public void verifiedMobileStartsAndEndsAMobileSession() {
        List<AppEvent> events = new ArrayList<>();
        // Subscribed before the result is handled, so both the register and the unregister events
        // are captured, in that order.
        Disposable subscription = RxBus.getInstance().toObservable(AppEvent.class).subscribe(events::add);
        Intent result = new Intent().putExtra("extra_varify_mobile", "66123456").putExtra("extra_varify_token", "jwt-1");
        Activity host = open(PinSettingActivity.class, intent(PinSettingActivity.class));

        // handleActivityResult returns true for this request code. The verified mobile number then
        // serves as the session's euid.
        assertTrue(LoginHelper.handleActivityResult(host, LoginHelper.REQUEST_MOBILE_VERIFY, Activity.RESULT_OK, result));
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("66123456", UserManager.getInstance().getEuid());
        UserManager.getInstance().unregisterMobile();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals(EventCode.MOBILE_REGISTER, events.get(0).getType());
        assertEquals(EventCode.MOBILE_UNREGISTER, events.get(1).getType());
        // Disposed so that the list stops collecting events from later tests on the shared bus.
        subscription.dispose();
    }

    @Test
    public void accountOnTheDeviceLogsInAndOut() {
        String type = AccountConsts.AccountType.PERSONAL.getType();
        Account account = new Account("chan.taiman", type);
        // A personal account whose profile has euid E-1 is put on the device first, because login
        // looks it up by type and name.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, null, null);
        BaseProfile profile = new BaseProfile();
        profile.setEuid("E-1");
        AccountHelper.setProfile(RuntimeEnvironment.getApplication(), account, profile);

        assertTrue(UserManager.getInstance().login(type, "chan.taiman"));
        assertTrue(UserManager.getInstance().isPersonal());
        assertEquals("E-1", UserManager.getInstance().getEuid());
        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Logout removes the account from the device as well as ending the session, so no account
        // of this type is left.
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(type).length);
    }

    @Test
    public void profileCodeScreenShowsTheCodeUnderItsTitle() throws Exception {
        Intent intent = intent(ProfileQrCodeActivity.class).putExtra("qrcode", "E1001").putExtra("title", "Entity number");
        ProfileQrCodeActivity screen = open(ProfileQrCodeActivity.class, intent);
        assertEquals("E1001", screen.<TextView>findViewById(R.id.tv_code).getText().toString());
        assertEquals("Entity number", screen.<TextView>findViewById(R.id.toolbar_title).getText().toString());

        // A one-element array lets the lambda record the exception, since a lambda cannot assign a
        // local variable.
        Throwable[] crash = {null};  // a phone's main thread dies of what reaches its handler
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // The handler is replaced on this thread only around the second open and is restored in
        // finally, even if that open throws.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            open(ProfileQrCodeActivity.class, intent(ProfileQrCodeActivity.class).putExtra("qrcode", ""));
            // 25 rounds of 20 ms give the drawing thread about half a second. The main looper is
            // idled each round so that anything it posts runs here, and an exception that reaches
            // the handler fails the assertNull below.
            for (int i = 0; i < 25; i++) {  // the code is drawn on another thread; an empty one draws none
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    @Test
    public void identityCodeScreenIsTitledByItsAction() {
        // The title comes from the action extra: FaceStop is expected to show the
        // identity_face_stop string.
        Intent intent = intent(QrCodeActivity.class).putExtra("action", IdentityActionType.FaceStop);
        QrCodeActivity screen = open(QrCodeActivity.class, intent);
        assertEquals(screen.getString(R.string.identity_face_stop),
                screen.<TextView>findViewById(R.id.toolbar_title).getText().toString());
    }

    @Test
    public void faceAndSmsSettingsStopEntryTellsHowToStop() {
        FaceAndSmsSettingActivity screen = open(FaceAndSmsSettingActivity.class, intent(FaceAndSmsSettingActivity.class));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(screen.getString(R.string.identity_face_and_sms_stop), rowTexts(list).get(0));
        list.getChildAt(0).performClick();
        // Clicking the stop row shows a dialog, and its message view holds the text that tells how
        // to stop.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.identity_to_stop), message.getText().toString());
    }

    /**
     * Signs in the seed's account wong.meiling (its gateway session) whose personal service token went to a client;
     * a null token stands for a live access token of the gateway.
     */
    private static Account signInWithClientToken(String token) {
        Context app = RuntimeEnvironment.getApplication();
        Account account = new Account("wong.meiling", AccountConsts.AccountType.PERSONAL.getType());
        AccountManager manager = AccountManager.get(app);
        manager.addAccountExplicitly(account, null, null);
        // KEY_TOKEN holds the seed account's gateway session, which getAccessToken below uses when
        // no token is given.
        manager.setUserData(account, AccountHelper.KEY_TOKEN, "seed-session-wong-meiling");
        BaseProfile profile = new BaseProfile();
        profile.setEuid("P-0002");
        AccountHelper.setProfile(app, account, profile);
        UserManager.getInstance().login(account.type, account.name);
        String type = AccountConsts.TokenType.GOV_PERSONAL_SERVICE.getType();
        // The service token is either the given one or a fresh access token obtained through the
        // stored session. It is filed under the GOV_PERSONAL_SERVICE token type.
        manager.setAuthToken(account, type, token != null ? token : AccountHelper.getAccessToken(app, account));
        // The client id is stored under KEY_CLIENT_ID followed by the token type, and
        // getTokenClient later reads it back as client-1.
        manager.setUserData(account, AccountHelper.KEY_CLIENT_ID + type, "client-1");
        return account;
    }

    /** Removes the first app of the authorized apps screen: its remove button, then OK. */
    private static void removeFirstApp(AuthorizeActivity apps) {
        RecyclerView list = apps.findViewById(R.id.recycler_view);
        // Laid out so that the rows exist. Child 0 is not an app row, so the first app is child 1.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void settingsScreensShowTheGatewaysTermsAndNoticesAndRevokeAnAppsToken() throws Exception {
        // Gateway.start returns the base URL, which is used below to call the avatar endpoint
        // directly.
        String gateway = Gateway.start();
        try {
            AgreementActivity terms = open(AgreementActivity.class, intent(AgreementActivity.class).putExtra("AgreementType", 1));
            ShadowWebView page = shadowOf(terms.<WebView>findViewById(R.id.webview));
            // waitFor returns the last loadDataWithBaseURL call once the page has made one. With
            // AgreementType 1, that call must carry the gateway's terms text.
            assertTrue(waitFor(page::getLastLoadDataWithBaseURL).data.contains("Terms of use<br/>The portal's services"));

            // Blocking on the first sync means the notices are already stored before the notices
            // screen opens.
            AppSyncManager.getInstance().sync().blockingFirst();
            WeatherActivity notices = open(WeatherActivity.class, intent(WeatherActivity.class));
            RecyclerView list = notices.findViewById(R.id.recycler_view);
            list.layout(0, 0, 1080, 1920);
            assertEquals("Tropical cyclone signal No. 3 is in force.",
                    list.getChildAt(0).<TextView>findViewById(R.id.textview).getText().toString());
            list.getChildAt(0).performClick();
            assertEquals(WebViewActivity.class.getName(), shadowOf(notices).getNextStartedActivity().getComponent().getClassName());

            // Passing null makes the client token a live gateway access token, so its revocation
            // can be checked at the gateway below.
            Account account = signInWithClientToken(null);
            String type = AccountConsts.TokenType.GOV_PERSONAL_SERVICE.getType();
            String token = AccountHelper.getToken(RuntimeEnvironment.getApplication(), account, type);

            AuthorizeActivity apps = open(AuthorizeActivity.class, intent(AuthorizeActivity.class));
            RecyclerView rows = apps.findViewById(R.id.recycler_view);
            rows.layout(0, 0, 1080, 1920);
            assertEquals("personal_service", rows.getChildAt(1).<TextView>findViewById(R.id.textview).getText().toString());
            removeFirstApp(apps);
            // The revoke completes after the dialog's OK, so the test waits for the empty view.
            // After that, the stored client is gone and the old token gets 401 from the avatar
            // endpoint.
            waitFor(() -> apps.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
            assertNull(AccountHelper.getTokenClient(RuntimeEnvironment.getApplication(), account, type));
            HttpURLConnection avatar = (HttpURLConnection) new URL(gateway + "avatar/P-0002").openConnection();
            avatar.setRequestProperty("Authorization", "Bearer " + token);
            assertEquals(401, avatar.getResponseCode());
            UserManager.getInstance().logout();
        } finally {
            Gateway.stop();
        }
    }

    @Test
    public void revokeThatCannotReachTheAccountServerClosesItsLoadingDialogAndKeepsTheApp() throws Exception {
        int closed;
        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Gateway.URL_KEY points the app's requests at that closed port. It is cleared in finally
        // so later tests use the default.
        System.setProperty(Gateway.URL_KEY, "http://127.0.0.1:" + closed + "/");
        try {
            // A fixed token is given because no gateway is running here to issue one.
            Account account = signInWithClientToken("AT-1");
            AuthorizeActivity apps = open(AuthorizeActivity.class, intent(AuthorizeActivity.class));
            removeFirstApp(apps);
            // The test waits until the latest dialog is a LoadingDialog that is no longer showing,
            // which means the failed revoke closed its loading dialog.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
            // The failed revoke leaves the stored client in place, still client-1.
            assertEquals("client-1", AccountHelper.getTokenClient(apps, account,
                    AccountConsts.TokenType.GOV_PERSONAL_SERVICE.getType()).getClientId());
            UserManager.getInstance().logout();
        } finally {
            System.clearProperty(Gateway.URL_KEY);
        }
    }
}
