/*
 * Drives the account, sign-in, theme, profile and SDK screens one at a time under Robolectric
 * against an in-process Gateway that is started before each test and stopped after it. The user
 * session is logged out between tests. Screens are built through open, which also drains the main
 * looper. A screen that starts the SDK sign-in for a result is answered by answer, which runs
 * AuthCodeAuthenticatorActivity through signIn and feeds that screen's result code and intent back
 * to the host. Outcomes are read from UserManager, the screens' views and the application's
 * broadcast intents, and waitFor covers work that completes after the triggering call returns.
 */
package mo.gov.smart;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;

import com.alibaba.yihutong.common.h5plugin.scancode.CustomScanActivity;
import com.talroro.camera.SceneCamera;

import gateway.Gateway;
import mo.gov.account.activity.AuthCodeAuthenticatorActivity;
import mo.gov.safp.portal.R;
import mo.gov.safp.utils.widget.LoadingDialog;
import androidx.recyclerview.widget.RecyclerView;

import mehdi.sakout.fancybuttons.FancyButton;
import mo.gov.smart.common.account.activity.LoginAccountActivity;
import mo.gov.smart.common.account.activity.PhoneAuthenticatorActivity;
import mo.gov.smart.common.account.activity.ProfileActivity;
import mo.gov.smart.common.account.activity.SwitchAccountActivity;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.component.webview.WebViewActivity;
import mo.gov.smart.common.sdk.AccessDataActivity;
import mo.gov.smart.common.sdk.ThirdPartyAuthActivity;
import mo.gov.smart.common.simple.activity.ChooseThemeActivity;
import mo.gov.smart.common.simple.activity.SimpleFragmentActivity;
import mo.gov.smart.common.simple.activity.SimpleProfileActivity;
import mo.gov.smart.common.ui.adapter.AccountAdapter2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mo.gov.smart account, settings and SDK entry screens, each opened by intent, doing their first step against
 * the replacement gateway (stubs/gateway) and its seed.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAccountScreensTest {

    @Before
    public void start() {
        // The session helpers read the application through PaasGlobalManager, as in SmartScreensTest.
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        // Started before every test so that the screens' requests have a gateway to reach; stop()
        // ends it after the test.
        Gateway.start();
        // The remote config's addresses (avatar, share service), as the splash watches them at start.
        ServiceProvider.getConfigService().watchKey("Remote_Url_Path");
    }

    /**
     * Runs after every test, pass or fail. Logging out first clears the session a sign-in left in
     * UserManager, so the next test begins signed out, and stopping the gateway lets the next
     * start begin anew.
     */
    @After
    public void stop() {
        UserManager.getInstance().logout();
        Gateway.stop();
    }

    /**
     * Runs the screen through create, start and resume with setup. It then idles the main looper
     * so that whatever the screen posted during start-up has run before the caller reads its
     * views.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the SDK sign-in screen that host started for a result, and hands its answer back to host. */
    private static void answer(Activity host, String... fields) throws InterruptedException {
        // Takes the next pending start-for-result of host and consumes it, so a second answer on
        // the same host handles the next one; the third-party test relies on this.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        AuthCodeAuthenticatorActivity sdk = signIn(started.intent, fields);
        // The host receives exactly the result code and data the SDK screen set before finishing,
        // as the system would deliver them when it returns.
        shadowOf(host).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // Idles again so that work the host posted while handling the result has run before the
        // caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the SDK sign-in screen of this intent with these fields (none: no sign-in asked) until it closes. */
    private static AuthCodeAuthenticatorActivity signIn(Intent started, String... fields) throws InterruptedException {
        AuthCodeAuthenticatorActivity sdk = open(AuthCodeAuthenticatorActivity.class, started);
        View form = sdk.getWindow().getDecorView();
        // fields alternates a view tag and its text. For ("a", "x", "b", "y"), i takes 0 and then
        // 2, filling the views tagged a and b. A trailing tag with no text is skipped by the i + 1
        // bound.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.<EditText>findViewWithTag(fields[i]).setText(fields[i + 1]);
        }
        // An empty fields array leaves the form untouched and clicks nothing, so the screen has to
        // close by itself before waitFor below can return.
        if (fields.length > 0) {
            form.findViewWithTag("sign_in").performClick();
        }
        // The result code and intent are read only once the screen is finishing, because the
        // sign-in may complete later than the click.
        waitFor(sdk::isFinishing);
        return sdk;
    }

    /**
     * Signs in the seed's personal account through the login screen's account button. This leaves
     * it as the UserManager session that the following steps read.
     */
    private static void signInPersonal() throws InterruptedException {
        LoginAccountActivity login = open(LoginAccountActivity.class, intent(LoginAccountActivity.class));
        login.findViewById(R.id.btn_account).performClick();
        answer(login, "login_name", "chan.taiman", "password", "Passw0rd!");
    }

    /**
     * Returns the most recent broadcast the application has sent. With no broadcasts, get(-1)
     * throws IndexOutOfBoundsException.
     */
    private static Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void accountLoginSignsInAtTheGatewayAndTheProfileShowsIt() throws Exception {
        LoginAccountActivity login = open(LoginAccountActivity.class, intent(LoginAccountActivity.class));
        login.findViewById(R.id.btn_account).performClick();
        answer(login, "login_name", "chan.taiman", "password", "Passw0rd!");

        // The gateway's seed maps this login to a personal account with euid P-0001 and the name
        // and mobile that the profile screen then shows, with no further sign-in.
        assertTrue(UserManager.getInstance().isPersonal());
        assertEquals("P-0001", UserManager.getInstance().getEuid());
        ProfileActivity profile = open(ProfileActivity.class, intent(ProfileActivity.class));
        assertEquals("陳大文", profile.<TextView>findViewById(R.id.namecn_textview).getText().toString());
        assertEquals("+853 66123456", profile.<TextView>findViewById(R.id.mobile_textview).getText().toString());
    }

    @Test
    public void phoneVerificationAsksTheGatewayForACode() throws Exception {
        PhoneAuthenticatorActivity screen = open(PhoneAuthenticatorActivity.class, intent(PhoneAuthenticatorActivity.class));
        screen.<EditText>findViewById(R.id.edit_phone).setText("+853 66123456");
        screen.findViewById(R.id.btn_sent).performClick();

        // The expected text comes from the screen's own resources, so the check holds in whatever
        // language is active.
        String sent = screen.getString(R.string.account_code_send_success);
        // The lambda yields the text only once the latest toast matches it, so waitFor returns it
        // at that point. An earlier or different toast yields null and keeps it waiting.
        assertEquals(sent, waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? sent : null));
    }

    @Test
    public void thirdPartyAuthorizationAnswersTheAppWithACodeFromTheGateway() throws Exception {
        // The two extras give the asking app's client id and its redirect URL. The screen opens
        // with no session.
        Intent intent = intent(ThirdPartyAuthActivity.class)
                .putExtra("mo.gov.safp.app.AuthClientId", "client-1")
                .putExtra("mo.gov.safp.app.AuthRedirectURL", "https://app.example/callback");
        ThirdPartyAuthActivity screen = open(ThirdPartyAuthActivity.class, intent);
        // Signed out, it asks for the sign-in first, and authorizes once the account is signed in.
        answer(screen, "login_name", "chan.taiman", "password", "Passw0rd!");
        // The second answer, with no fields, handles the authorization screen that is started once
        // the account is signed in; that screen closes without any input.
        answer(screen);

        // The outcome arrives as the last broadcast, not as an activity result. The test expects
        // status 1000 and checks the gateway's auth code only by its leading C.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = broadcasts.get(broadcasts.size() - 1);
        assertEquals("mo.gov.safp.app.auth.result", result.getAction());
        assertEquals(1000, result.getIntExtra("mo.gov.safp.app.Status", 0));
        assertTrue(result.getStringExtra("mo.gov.safp.app.AuthCode").startsWith("C"));
    }

    @Test
    public void themeScreenStoresTheChosenTheme() {
        // Starting from the other stored theme ensures that the value "easy" can only come from
        // this screen's submit.
        SettingSPManager.INSTANCE.setTheme("tradition");
        ChooseThemeActivity screen = open(ChooseThemeActivity.class, intent(ChooseThemeActivity.class));
        screen.findViewById(R.id.tv_simple).performClick();
        // The bound clicks drop a second click until the main thread has run on.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_submit).performClick();

        assertEquals("easy", SettingSPManager.getTheme());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchAccountAddsAnAccountThroughTheSdkAndKeepsTheSession() throws Exception {
        signInPersonal();
        SwitchAccountActivity screen = open(SwitchAccountActivity.class, intent(SwitchAccountActivity.class));
        AccountAdapter2 adapter = (AccountAdapter2) screen.<RecyclerView>findViewById(R.id.recycler_view).getAdapter();
        // After one sign-in, the account list holds exactly one entry.
        assertEquals(1, adapter.getDataCount());

        screen.getWindow().getDecorView().findViewById(R.id.login_button).performClick();
        // The add-account button starts the SDK sign-in as a plain activity, not for a result. So
        // signIn runs on that intent, nothing is handed back, and the list is expected to grow by
        // itself.
        signIn(shadowOf(screen).getNextStartedActivity(), "login_name", "wong.meiling", "password", "Macau2024#");

        waitFor(() -> adapter.getDataCount() == 2);
        // Adding a second account must leave the current session on the first one, whose euid is
        // still P-0001.
        assertEquals("P-0001", UserManager.getInstance().getEuid());
    }

    @Test
    public void simpleProfileSyncsTheProfileAndShowsTheShareStatusFromTheGateway() throws Exception {
        signInPersonal();
        // The screen receives the signed-in Account through the data extra.
        Intent intent = intent(SimpleProfileActivity.class).putExtra("data", UserManager.getInstance().getAccount());
        SimpleProfileActivity screen = open(SimpleProfileActivity.class, intent);

        assertEquals("陳大文", screen.<TextView>findViewById(R.id.tv_name_cn).getText().toString());
        TextView share = screen.findViewById(R.id.share_tv);
        String enabled = screen.getString(R.string.account_data_enabled);
        // The share status arrives from the gateway after the screen opens, so the test waits for
        // the enabled text rather than reading it at once.
        waitFor(() -> enabled.contentEquals(share.getText()));
        // The tag button is expected to show the main-account label for this account.
        assertEquals(screen.getString(R.string.account_main_type), screen.<FancyButton>findViewById(R.id.fb_tag).getTextViewObject().getText().toString());
    }

    @Test
    public void avatarUploadWithoutASessionClosesItsLoadingDialog() throws Exception {
        signInPersonal();
        Account account = UserManager.getInstance().getAccount();
        SimpleProfileActivity screen = open(SimpleProfileActivity.class, intent(SimpleProfileActivity.class).putExtra("data", account));
        // Opened right after the sign-in, the screen stays and shows the stored profile before a person taps its camera.
        assertFalse(screen.isFinishing());
        assertEquals("陳大文", screen.<TextView>findViewById(R.id.tv_name_cn).getText().toString());
        // The account's gateway session is gone: its access token can't be renewed.
        AccountManager.get(RuntimeEnvironment.getApplication()).setUserData(account, mo.gov.account.AccountHelper.KEY_TOKEN, null);
        screen.findViewById(R.id.btn_camera).performClick();
        // The camera button starts the image picker for a result. Answering it with a one-path
        // list under extra_result_selection_image hands the screen a chosen photo, as the picker
        // would.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<String> images = new ArrayList<>(Collections.singletonList("/sdcard/avatar.jpg"));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection_image", images));

        // The upload shows a LoadingDialog at once. waitFor keeps waiting until that same dialog
        // is no longer showing, which happens only if the failed upload dismisses it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void accessDataChecksTheAppAtTheGatewayAndReturnsTheConsentCode() throws Exception {
        // The Apptoken extra names the asking app. The screen checks it at the gateway before
        // showing its login layout, which is why the test waits for layout_login to become
        // visible.
        Intent intent = intent(AccessDataActivity.class).putExtra("mo.gov.safp.app.Apptoken", "app-token-1");
        AccessDataActivity screen = open(AccessDataActivity.class, intent);
        View login = screen.findViewById(R.id.layout_login);
        waitFor(() -> login.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_login).performClick();
        answer(screen, "login_name", "chan.taiman", "password", "Passw0rd!");

        // Signed in, the share service's consent page opens; its code comes back as the web screen's data.
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), consent.intent.getComponent().getClassName());
        // The web screen answers with a map under the data extra. The screen is expected to take
        // its code entry and broadcast it as AccessData with status 1000.
        HashMap<String, String> data = new HashMap<>();
        data.put("code", "D-1");
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtra("data", data));

        // lastBroadcast is called twice; both calls read the same final broadcast, because nothing
        // runs in between.
        assertEquals(1000, lastBroadcast().getIntExtra("mo.gov.safp.app.Status", 0));
        assertEquals("D-1", lastBroadcast().getStringExtra("mo.gov.safp.app.AccessData"));
    }

    @Test
    public void accountPageScanOpensTheAddressOfTheQrCode() throws Exception {
        SimpleFragmentActivity page = open(SimpleFragmentActivity.class, intent(SimpleFragmentActivity.class));
        RecyclerView menu = page.findViewById(R.id.recycler_view);
        String scan = page.getString(R.string.qrcode_scan);
        View row = null;
        // The RecyclerView binds only the rows it lays out. So each position is scrolled to, and
        // the list is measured and laid out at 360 by 640 before findViewByPosition. The loop
        // stops at the first row whose text1 reads the scan label; if no row matches, row stays
        // null and the click below throws.
        for (int i = 0; row == null && i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            menu.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 360, 640);
            View item = menu.getLayoutManager().findViewByPosition(i);
            TextView text = item == null ? null : item.findViewById(R.id.text1);
            row = text != null && scan.contentEquals(text.getText()) ? item : null;
        }
        row.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();

        // SceneCamera.show receives the address before the scanner screen is built. The page is
        // then expected to open that same address.
        SceneCamera.show("https://services.gov.mo.example/a.html");
        CustomScanActivity scanner = open(CustomScanActivity.class, asked.intent);
        // The scanner's own result code and intent are passed back to the page unchanged, and
        // idling lets the page's handler run.
        shadowOf(page).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The page's own result handler opens what the code holds.
        assertEquals("https://services.gov.mo.example/a.html", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
