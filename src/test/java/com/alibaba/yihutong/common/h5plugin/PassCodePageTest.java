/*
 * Exercises the pass-code operations a page sends through send, against the replacement gateway.
 * Each test first calls logInAndSave, which logs in and saves a fixed pass code for the cached
 * user's euid. The tests then check three things: the time-based code derived from that pass code,
 * a refusal for an euid with nothing saved, and the read, invalidate and remove cycle. The After
 * hook clears the token and then stops the gateway, so no session carries from one test to the
 * next.
 */
package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import app.filetransfer.UserCenterManager;
import app.melvavo.HotpGenerator;
import gateway.Gateway;

/**
 * A page saves the user's pass code (savePassCodeTotp), asks for the code of the moment (genPassCode), reads what is kept
 * (getPassCodeTotp), keeps the HK status (updateHkStatus), and invalidates or clears the pass code (clearPassCode).
 */
public class PassCodePageTest extends AppPageTest {
    /**
     * SAVED is both the stored pass code and the key bytes for the expected codes, so changing it
     * changes what is stored and what is expected alike.
     */
    private static final String SAVED = "pass-code-7f3a";

    @After
    public void logOutAndStopGateway() throws Exception {
        // clearToken runs before Gateway.stop so the logout still reaches a running gateway.
        send("clearToken", "{}");
        Gateway.stop();
    }

    /**
     * Order matters here: the gateway must be up before login, and the euid can only be read from
     * the cached user after login. The euid is returned so callers address the same user the pass
     * code was saved for.
     */
    private static String logInAndSave() throws Exception {
        Gateway.start();
        send("login", "{\"loginName\":\"chan.taiman\",\"password\":\"Passw0rd!\"}");
        String euid = UserCenterManager.getInstance().getCachedUser().euid;
        assertTrue(send("savePassCodeTotp", "{\"encryptdata\":\"" + SAVED + "\",\"id\":\"PC-1\",\"euid\":\"" + euid + "\"}")
                .getBoolean("success"));
        return euid;
    }

    @Test
    public void theCodeOfTheMomentIsComputedFromTheSavedPassCode() throws Exception {
        String euid = logInAndSave();
        // The step is taken before the call in whole 30-second units, e.g. 1700000015000 ms →
        // 1700000015 s → step 56666667; the assertion also accepts step + 1 in case the boundary
        // passes during the call.
        long step = System.currentTimeMillis() / 1000 / 30;
        String code = send("genPassCode", "{\"euid\":\"" + euid + "\"}").getString("data");
        // TOTP (30 s steps, 6 digits) keyed by the saved pass code; the step may turn during the call.
        assertTrue(code, Arrays.asList(HotpGenerator.generateCode(SAVED.getBytes(), step, 6),
                HotpGenerator.generateCode(SAVED.getBytes(), step + 1, 6)).contains(code));
    }

    @Test
    public void aUserWithoutASavedPassCodeIsRefused() throws Exception {
        logInAndSave();
        // P-9999 has no saved pass code, so the refusal code is expected even though a session
        // exists.
        JSONObject answer = send("genPassCode", "{\"euid\":\"P-9999\"}");
        assertEquals(110150, (int) answer.getInteger("code"));
    }

    @Test
    public void theKeptPassCodeIsReadInvalidatedAndCleared() throws Exception {
        // who is an unclosed JSON prefix; each call below appends either "}" or more fields plus
        // "}".
        String who = "{\"euid\":\"" + logInAndSave() + "\"";
        assertTrue(send("updateHkStatus", who + ",\"hkfpStatus\":\"2\"}").getBoolean("success"));
        JSONObject kept = send("getPassCodeTotp", who + "}").getJSONObject("data");
        // Joining the four fields into one string lets a single assertion show every mismatch;
        // status 1 is what the save left, and hkfpStatus 2 is the value just set.
        assertEquals("PC-1 " + SAVED + " 1 2", kept.getString("id") + " " + kept.getString("encryptdata") + " "
                + kept.getString("status") + " " + kept.getString("hkfpStatus"));

        // Status 0: the pass code is no longer valid, so no code of the moment is given for it.
        assertTrue(send("clearPassCode", who + ",\"status\":\"0\"}").getBoolean("success"));
        // The message is compared as the gateway sends it, so a change to its wording breaks this
        // line.
        assertEquals("通关码已失效", send("genPassCode", who + "}").getString("message"));

        // No status: the pass code is removed.
        assertTrue(send("clearPassCode", who + "}").getBoolean("success"));
        // After removal, reading gives the same code that an unknown user gets.
        assertEquals(110150, (int) send("getPassCodeTotp", who + "}").getInteger("code"));
    }
}
