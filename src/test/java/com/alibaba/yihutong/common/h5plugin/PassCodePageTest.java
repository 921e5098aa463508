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

/** A page saves the user's pass code (savePassCodeTotp) and asks for the code of the moment (genPassCode). */
public class PassCodePageTest extends AppPageTest {
    private static final String SAVED = "pass-code-7f3a";

    @After
    public void logOutAndStopGateway() throws Exception {
        send("clearToken", "{}");
        Gateway.stop();
    }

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
        long step = System.currentTimeMillis() / 1000 / 30;
        String code = send("genPassCode", "{\"euid\":\"" + euid + "\"}").getString("data");
        // TOTP (30 s steps, 6 digits) keyed by the saved pass code; the step may turn during the call.
        assertTrue(code, Arrays.asList(HotpGenerator.generateCode(SAVED.getBytes(), step, 6),
                HotpGenerator.generateCode(SAVED.getBytes(), step + 1, 6)).contains(code));
    }

    @Test
    public void aUserWithoutASavedPassCodeIsRefused() throws Exception {
        logInAndSave();
        JSONObject answer = send("genPassCode", "{\"euid\":\"P-9999\"}");
        assertEquals(110150, (int) answer.getInteger("code"));
    }
}
