package com.alibaba.yihutong.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.yihutong.account.login.LoginFail;
import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel;

import app.filetransfer.UserCenterManager;
import gateway.Gateway;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own gateway calls, with the app started as Android starts it, against the replacement gateway
 * (stubs/gateway) and its seed: one test per operation group.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayCallsTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Gateway.start();
    }

    @After
    public void stop() {
        Gateway.stop();
    }

    static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void passwordLoginGivesATokenTheGatewayHonoursAndAWrongPasswordIsRefused() throws Exception {
        LoginWithPasswordViewModel model = new LoginWithPasswordViewModel();
        model.login(app, "wong.meiling", "wrong", "Personal", null);
        LoginFail fail = waitFor(() -> model.getLoginFailResult().getValue());
        assertEquals("Wrong login name or password", fail.getMessage());
        assertFalse(UserCenterManager.getInstance().isLoggedIn());

        model.login(app, "wong.meiling", "Macau2024#", "Personal", null);
        waitFor(() -> model.getLoginSuccessResult().getValue());
        assertEquals("P-0002", UserCenterManager.getInstance().getCachedUser().euid);
        AtomicReference<Boolean> valid = new AtomicReference<>();
        UserCenterManager.getInstance().checkTokenAsync(valid::set);
        assertTrue(waitFor(valid::get));
    }
}
