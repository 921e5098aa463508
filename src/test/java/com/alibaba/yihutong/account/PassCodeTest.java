/*
 * Tests the pass-code screens of a logged-in seed user by tapping digit keys through Screens.pad,
 * which settles after each code and returns the screen in front. Each test starts a fresh Screens
 * and logs in. The stored code is read and seeded directly through the KV storage service under a
 * key built from the user's id, so a test can start with a code already set or check what the
 * screens saved. Assertions compare the pad's error text and which screen is in front after each
 * step.
 */
package com.alibaba.yihutong.account;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.yihutong.account.ui.activity.PassInputActivity;
import com.alibaba.yihutong.account.ui.activity.PassManageActivity;
import com.alibaba.yihutong.account.widget.PayPassView;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.base.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 4-digit pass code of the logged-in user (wong.meiling, P-0002): set, verify, reset, forget, close. */
@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {
    /**
     * The key is the user id followed by a suffix; it must match the id of the user that start
     * logs in.
     */
    private static final String PASS_KEY = "P-0002_Pass";
    private Screens screens;

    @Before
    public void start() throws Exception {
        screens = new Screens();
        AccountLoginTest.logIn("wong.meiling", "Macau2024#");
    }

    @After
    public void end() {
        screens.close();
    }

    private String kept() {
        return ServiceProvider.getKVStorageService().getDecryptedData(screens.app, PASS_KEY);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static PayPassView pad(Activity screen) {
        return screen.findViewById(R.id.pass_pay);
    }

    /**
     * Opens the pass route with a PASS_TYPE extra; the first test opens it with no extra, which
     * brings up the entry screen for a new code.
     */
    private Activity open(int passType) throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putInt(PassInputActivity.PASS_TYPE, passType);
        return screens.open("/account/pass", extras);
    }

    @Test
    public void aNewCodeIsTypedTwiceAndAMismatchIsRefused() throws Exception {
        Activity first = screens.open("/account/pass");
        assertEquals("Enter the password", text(first, R.id.tv_passText));
        // The first four digits open a second entry screen to confirm them, a new activity rather
        // than the first one cleared.
        Activity again = screens.pad("1234");
        assertTrue(again != first);
        // A confirmation that differs is refused on the confirm screen, which stays in front for
        // another try.
        screens.pad("9999");
        assertEquals("Failed to set the password", pad(again).getErrorView().getText().toString());
        // Repeating the first entry saves the code and leads to the manager screen.
        Activity manage = screens.pad("1234");
        assertEquals("1234", kept());
        assertTrue(String.valueOf(manage), manage instanceof PassManageActivity);
    }

    @Test
    public void theCodeIsVerifiedAndTenWrongTriesLockIt() throws Exception {
        ServiceProvider.getKVStorageService().saveEncryptedData(screens.app, PASS_KEY, "1234");
        Activity verify = open(PassInputActivity.PASS_TYPE_CONFIRM);
        screens.pad("1234");
        assertTrue(verify.isFinishing());

        verify = open(PassInputActivity.PASS_TYPE_CONFIRM);
        // Nine wrong codes, i from 1 to 9, leave one attempt of the ten, as the message checked
        // next says.
        for (int i = 1; i < 10; i++) {
            screens.pad("0000");
        }
        assertEquals("Wrong password, 1 attempts left", pad(verify).getErrorView().getText().toString());
        // The tenth wrong code locks the pad; a correct code entered while locked is refused and
        // the screen does not finish.
        screens.pad("0000");
        assertEquals("Locked, try again in 60 minutes", pad(verify).getErrorView().getText().toString());
        screens.pad("1234");
        assertTrue(!verify.isFinishing());
        // Reopening the screen keeps the lock, so the lock outlives the activity that set it.
        Activity reopened = open(PassInputActivity.PASS_TYPE_CONFIRM);
        screens.pad("1234");
        assertTrue(!reopened.isFinishing());
        assertEquals("Locked, try again in 60 minutes", pad(reopened).getErrorView().getText().toString());
    }

    @Test
    public void biometricsTurnedOnInTheManagerUnlockTheCode() throws Exception {
        ServiceProvider.getKVStorageService().saveEncryptedData(screens.app, PASS_KEY, "1234");
        Activity manage = screens.open("/account/pass_manager");
        // Tapping the fingerprint row and passing the prompt turns biometrics on for the code.
        screens.tap(manage.findViewById(R.id.view_set_fingerprint));
        Phone.finger(true);
        Activity verify = open(PassInputActivity.PASS_TYPE_CONFIRM);
        Phone.finger(true);
        // settle runs the main looper so the match reaches the screen before the test checks that
        // the screen finished.
        screens.settle();
        assertTrue(verify.isFinishing());
    }

    @Test
    public void theManagerResetsTheCodeAfterTheOldOneAndClosesIt() throws Exception {
        ServiceProvider.getKVStorageService().saveEncryptedData(screens.app, PASS_KEY, "1234");
        Activity manage = screens.open("/account/pass_manager");
        // A reset asks for the old code and then the new one twice; old is the first of these
        // entry screens.
        Activity old = screens.tap(manage.findViewById(R.id.csv_pass_reset));
        screens.pad("1234");
        screens.pad("5678");
        screens.pad("5678");
        assertEquals("5678", kept());
        manage = screens.settle();
        assertTrue(String.valueOf(manage), manage instanceof PassManageActivity);
        screens.tap(manage.findViewById(R.id.csv_pass_close));
        // Closing the code leaves an empty string stored, and the entry screen opened for the
        // reset has finished.
        assertEquals("", kept());
        assertTrue(old.isFinishing());
    }

    @Test
    public void aForgottenCodeIsResetAfterTheLoginPassword() throws Exception {
        Activity forget = screens.open("/account/pass_forget");
        EditText password = forget.findViewById(R.id.tv_passText);
        // The login password missing its last character must be refused with the wrong-password
        // toast before the correct one opens the new-code screen.
        password.setText("Macau2024");
        screens.tap(forget.findViewById(R.id.title_right_text));
        assertEquals(forget.getString(R.string.account_login_password_wrong), waitFor(Screens::toast));
        password.setText("Macau2024#");
        Activity reset = screens.tap(forget.findViewById(R.id.title_right_text));
        assertEquals("Enter a new password", text(reset, R.id.tv_passText));
    }
}
