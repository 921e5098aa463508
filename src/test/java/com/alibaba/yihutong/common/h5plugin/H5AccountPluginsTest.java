package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.file.PathManager;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.After;
import org.junit.Test;

import java.io.File;

import gateway.Gateway;

/** Account, session and data plugins: one action each from the app's web page (the gateway stand-in serves the RPCs). */
public class H5AccountPluginsTest extends AppPageTest {

    @After
    public void logOutAndStopGateway() throws Exception {
        send("clearToken", "{}");  // the session manager is one per JVM
        Gateway.stop();
    }

    private static JSONObject logIn() throws Exception {
        Gateway.start();
        return send("login", "{\"loginName\":\"chan.taiman\",\"password\":\"Passw0rd!\"}");
    }

    @Test
    public void loginLogsInThroughTheGatewayAndGetTokenThenHasTheSession() throws Exception {
        assertTrue(logIn().getBoolean("success"));
        assertFalse(send("getToken", "{}").getJSONObject("data").getString("authToken").isEmpty());
    }

    @Test
    public void downloadFileSavesTheServersFileForTheUser() throws Exception {
        logIn();
        H5ActionSender.send("downloadFile", "{\"fileId\":\"start/guide-1.png\"}");  // it saves, and answers nothing
        File saved = new File(PathManager.getPrivateDestPath(false), "guide-1.png");
        for (int i = 0; i < 250 && !saved.isFile(); i++) {
            AppPageTest.idle();
            Thread.sleep(20);
        }
        assertTrue(saved.isFile());
    }

    @Test
    public void clearTokenEndsTheSession() throws Exception {
        logIn();
        assertTrue(send("clearToken", "{}").getBoolean("success"));
        assertFalse(send("isLogin", "{}").getJSONObject("data").getBoolean("isLogin"));
    }

    @Test
    public void requestProfileAnswersTheLoggedInUsersProfile() throws Exception {
        logIn();
        assertTrue(send("requestProfile", "{}").getBoolean("success"));
    }

    @Test
    public void passCodeIsRefusedWithoutAUser() throws Exception {
        assertEquals(110152, (int) send("genPassCode", "{}").getInteger("code"));
    }

    @Test
    public void rsaMakesAKeyPairForThePage() throws Exception {
        assertNotNull(send("getRSAKey", "{}").getJSONObject("data").getString("privateKey"));
    }

    @Test
    public void validSignatureAsksTheGatewayAndGrantsTheHost() throws Exception {
        Gateway.start();
        assertTrue(send("isValidSignature", "{\"signature\":\"s\",\"timestamp\":\"1\"}").getBoolean("success"));
    }

    @Test
    public void dataStorageKeepsWhatThePageSaves() throws Exception {
        assertTrue(send("saveData", "{\"key\":\"k\",\"value\":\"v1\",\"type\":\"app\"}").getBoolean("success"));
        assertEquals("v1", send("getData", "{\"key\":\"k\",\"type\":\"app\"}").getString("data"));
    }

    @Test
    public void dictionaryAnswersTheCodeDictionary() throws Exception {
        assertTrue(JSONObject.parseObject(send("dictionary", "{}").getString("data")).containsKey("root#language"));
    }

    @Test
    public void whiteListFailsWithNoListCached() throws Exception {
        assertFalse(send("getWhiteList", "{}").getBoolean("success"));
    }

    @Test
    public void appInfoDescribesTheDevice() throws Exception {
        assertEquals("robolectric", send("getAppInfo", "{}").getJSONObject("data").getString("systemModel"));
    }

    @Test
    public void toPayRefusesAnUnsupportedPayWay() throws Exception {
        JSONObject answer = send("toPay", "{\"payWay\":\"CASH\",\"orderInfo\":\"o\"}");
        assertEquals("-100", answer.getString("code"));
    }

    @Test
    public void requestIdentityRefusesMissingParams() throws Exception {
        assertEquals("Invalid parameter", send("requestIdentity", "{}").getString("message"));
    }

    @Test
    public void rpcPluginLetsThePagesRpcCallThrough() throws Exception {
        assertEquals(1, (int) send("rpc", "{\"operationType\":\"com.gov.safp.portal.usercenter.account.change.token\"}")
                .getInteger("error"));
    }

    @Test
    public void faceDetectStartsTheLivenessScreen() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA);
        H5ActionSender.send("facialDetect", "{\"facialType\":1}");
        assertTrue(nextStarted().getComponent().getClassName().contains("Facial"));
    }
}
