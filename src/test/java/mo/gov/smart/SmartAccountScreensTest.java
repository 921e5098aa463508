package mo.gov.smart;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import com.alibaba.yihutong.common.PaasGlobalManager;

import gateway.Gateway;
import mo.gov.account.activity.AuthCodeAuthenticatorActivity;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.activity.LoginAccountActivity;
import mo.gov.smart.common.account.activity.PhoneAuthenticatorActivity;
import mo.gov.smart.common.account.activity.ProfileActivity;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.sdk.ThirdPartyAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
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
        Gateway.start();
    }

    @After
    public void stop() {
        UserManager.getInstance().logout();
        Gateway.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the SDK sign-in screen that host started for a result, and hands its answer back to host. */
    private static void answer(Activity host, String... fields) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        AuthCodeAuthenticatorActivity sdk = open(AuthCodeAuthenticatorActivity.class, started.intent);
        View form = sdk.getWindow().getDecorView();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.<EditText>findViewWithTag(fields[i]).setText(fields[i + 1]);
        }
        if (fields.length > 0) {
            form.findViewWithTag("sign_in").performClick();
        }
        waitFor(sdk::isFinishing);
        shadowOf(host).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void accountLoginSignsInAtTheGatewayAndTheProfileShowsIt() throws Exception {
        LoginAccountActivity login = open(LoginAccountActivity.class, intent(LoginAccountActivity.class));
        login.findViewById(R.id.btn_account).performClick();
        answer(login, "login_name", "chan.taiman", "password", "Passw0rd!");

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

        String sent = screen.getString(R.string.account_code_send_success);
        assertEquals(sent, waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()) ? sent : null));
    }

    @Test
    public void thirdPartyAuthorizationAnswersTheAppWithACodeFromTheGateway() throws Exception {
        Intent intent = intent(ThirdPartyAuthActivity.class)
                .putExtra("mo.gov.safp.app.AuthClientId", "client-1")
                .putExtra("mo.gov.safp.app.AuthRedirectURL", "https://app.example/callback");
        ThirdPartyAuthActivity screen = open(ThirdPartyAuthActivity.class, intent);
        // Signed out, it asks for the sign-in first, and authorizes once the account is signed in.
        answer(screen, "login_name", "chan.taiman", "password", "Passw0rd!");
        answer(screen);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = broadcasts.get(broadcasts.size() - 1);
        assertEquals("mo.gov.safp.app.auth.result", result.getAction());
        assertEquals(1000, result.getIntExtra("mo.gov.safp.app.Status", 0));
        assertTrue(result.getStringExtra("mo.gov.safp.app.AuthCode").startsWith("C"));
    }
}
