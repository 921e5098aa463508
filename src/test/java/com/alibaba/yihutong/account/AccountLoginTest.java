/*
 * Drives the login screens end to end through Screens, which opens ARouter routes and runs each
 * activity the app starts, against a gateway that is started for each test. Each test builds a
 * fresh Screens in start and closes it in end; closing logs out and stops the gateway, so tests
 * never share a session. logIn is a shortcut that logs in through the password view model with no
 * screen and waits for the user center to report a session; the pass-code and settings tests reuse
 * it. Results are read from UserCenterManager's cached user rather than from the screens.
 */
package com.alibaba.yihutong.account;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel;
import com.alibaba.yihutong.account.ui.activity.BiometricLoginActivity;
import com.alibaba.yihutong.account.ui.activity.LoginWebPageActivity;
import com.alibaba.yihutong.account.ui.activity.UserLoginActivity;
import com.alibaba.yihutong.account.widget.AccountInputView;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.base.Phone;

import app.filetransfer.UserCenterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login screens with the app started, against the replacement gateway's seed accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private Screens screens;

    @Before
    public void start() {
        screens = new Screens();
    }

    @After
    public void end() {
        screens.close();
    }

    /**
     * Each form field is an AccountInputView wrapper, so its text has to be set on the inner
     * EditText returned by getInputEditText.
     */
    private static EditText input(View form, int id) {
        return ((AccountInputView) form.findViewById(id)).getInputEditText();
    }

    /**
     * Searches the whole window, so the first view found with that id is used.
     */
    private static EditText input(Activity screen, int id) {
        return input(screen.getWindow().getDecorView(), id);
    }

    static void logIn(String name, String password) throws InterruptedException {
        // Calls the view model directly, skipping the login screen, then blocks until the user
        // center reports a session, because the login completes after this call returns.
        new LoginWithPasswordViewModel().login(Screens.appContext(), name, password, "Personal", null);
        waitFor(() -> UserCenterManager.getInstance().isLoggedIn());
    }

    @Test
    public void personalLoginFromTheLoginRouteNeedsBothFieldsThenLogsIn() throws Exception {
        Activity login = screens.open("/account/login");
        assertTrue(String.valueOf(login), login instanceof UserLoginActivity);
        View button = login.findViewById(R.id.btn_start_login);
        input(login, R.id.aiv_username).setText("chan.taiman");
        // A password made only of spaces must leave the button disabled, so blank input counts as
        // empty.
        input(login, R.id.aiv_password).setText("   ");
        assertFalse(button.isEnabled());
        input(login, R.id.aiv_password).setText("Passw0rd!");
        assertTrue(button.isEnabled());
        button.performClick();
        // Waits for the login screen to finish before the cached user is read.
        waitFor(login::isFinishing);
        assertEquals("P-0001", UserCenterManager.getInstance().getCachedUser().euid);
    }

    @Test
    public void corporateLoginTakesTheEntityChosenFromTheGatewaysList() throws Exception {
        Bundle web = new Bundle();
        // The loginType inside web_bundle selects the corporate form, and with it the selector row
        // must be gone.
        web.putString("loginType", UserLoginActivity.CORP_ENTITY);
        Bundle extras = new Bundle();
        extras.putBundle("web_bundle", web);
        Activity login = screens.open("/account/login_activity", extras);
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_selected).getVisibility());
        // The corporate form is the entity field's parent; its username and password are looked up
        // under it rather than in the whole window, which could match another form's fields that
        // share those ids.
        View corp = (View) login.findViewById(R.id.aiv_entity).getParent();
        View help = login.findViewById(R.id.aiv_entity).findViewById(R.id.ll_need_help);
        // The tap is repeated on each poll until a dialog exists, so a tap made before the screen
        // can answer is simply retried.
        waitFor(() -> {
            help.performClick();
            return ShadowAlertDialog.getLatestAlertDialog();
        });
        AlertDialog entities = ShadowAlertDialog.getLatestAlertDialog();
        // The gateway's seed data offers two entities; picking the first fills its id into the
        // entity field.
        assertEquals(2, entities.getListView().getCount());
        shadowOf(entities).clickOnItem(0);
        assertEquals("E1001", input(corp, R.id.aiv_entity).getText().toString());
        input(corp, R.id.aiv_username).setText("acme.admin");
        input(corp, R.id.aiv_password).setText("Corp#2024");
        login.findViewById(R.id.btn_start_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("Corp-Entity", UserCenterManager.getInstance().getCachedUser().accountType);
    }

    @Test
    public void theOtherLoginWayOpensTheCallersLoginPageInTheWebContainer() throws Exception {
        Bundle web = new Bundle();
        web.putString("url", "https://services.gov.mo.example/login");
        Bundle extras = new Bundle();
        extras.putBundle("web_bundle", web);
        Activity login = screens.open("/account/login_activity", extras);
        login.findViewById(R.id.tv_other_login_way).performClick();
        // The web container itself is not started here: its title bar does not inflate yet (H5TitleViewImpl).
        Intent loginPage = waitFor(() -> shadowOf(screens.app).getNextStartedActivity());
        // setup runs create, start and resume; Screens does not track this activity, so it is torn
        // down by hand at the end.
        ActivityController<LoginWebPageActivity> controller = Robolectric.buildActivity(LoginWebPageActivity.class, loginPage).setup();
        Intent page = waitFor(() -> shadowOf(screens.app).getNextStartedActivity());
        assertEquals(MpaasWebAcitvity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://services.gov.mo.example/login", page.getBundleExtra("web_bundle").getString("url"));
        controller.pause().stop().destroy();
    }

    @Test
    public void childLoginAddsTheParentsChildAndRefusesSomeoneElse() throws Exception {
        // The child login runs with the parent already logged in; at the end the parent must still
        // be the current user.
        logIn("chan.taiman", "Passw0rd!");
        Bundle extras = new Bundle();
        extras.putBoolean(UserLoginActivity.IS_CHILD_LOGIN, true);
        Activity login = screens.open("/account/login_activity", extras);
        input(login, R.id.aiv_username).setText("wong.meiling");
        input(login, R.id.aiv_password).setText("Macau2024#");
        login.findViewById(R.id.btn_start_login).performClick();
        // An existing account that is not this user's child is refused with a toast, and the
        // screen stays open for a second try.
        assertEquals("No child of this user was found with these details", waitFor(Screens::toast));

        input(login, R.id.aiv_username).setText("chan.siuming");
        input(login, R.id.aiv_password).setText("Kid2015ok");
        login.findViewById(R.id.btn_start_login).performClick();
        waitFor(login::isFinishing);
        // The child is stored under its own id with isChild set, while the cached user stays the
        // parent.
        assertTrue(UserCenterManager.getInstance().getUserById("P-0003").isChild);
        assertEquals("P-0001", UserCenterManager.getInstance().getCachedUser().euid);
    }

    @Test
    public void biometricLoginIsTurnedOnInItsManagementThenLogsInUntilTurnedOff() throws Exception {
        logIn("wong.meiling", "Macau2024#");
        Activity manage = screens.open("/account/manage_login");
        Activity fingerprint = screens.tap(manage.findViewById(R.id.view_set_fingerprint));
        CompoundButton enable = fingerprint.findViewById(R.id.switch_enable);
        enable.setChecked(true);
        Phone.finger(true);
        // The switch is only seen checked after the fingerprint step, so the test waits for it
        // rather than reading it once.
        waitFor(enable::isChecked);

        // Clearing the session locally leaves biometric login on, so the login route now opens the
        // biometric screen instead of the password form.
        UserCenterManager.getInstance().clearSession();
        Activity biometric = screens.open("/account/login");
        assertTrue(biometric instanceof BiometricLoginActivity);
        Phone.finger(true);
        waitFor(() -> UserCenterManager.getInstance().isLoggedIn());
        assertEquals("P-0002", UserCenterManager.getInstance().getCachedUser().euid);

        // Turning the switch off again makes the login route fall back to the password screen.
        fingerprint = screens.open("/account/fingerprint_login_manage");
        ((CompoundButton) fingerprint.findViewById(R.id.switch_enable)).setChecked(false);
        assertTrue(screens.open("/account/login") instanceof UserLoginActivity);
    }
}
