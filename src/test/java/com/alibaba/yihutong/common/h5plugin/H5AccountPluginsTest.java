/*
 * Runs the account, session and stored-data plugin actions from the open web page. It checks their
 * JSON answers and their effects on UserCenterManager, the KV store, cookies and started
 * activities. logIn() starts the Gateway and logs in a fixed account with euid P-0001 through the
 * page's login action. The After step sends clearToken and stops the gateway, so no session or
 * server carries over, since several stores live for the whole JVM. Tests that never log in check
 * how plugins answer with no user.
 */
package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.YihutongActivity;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.govappbridge.AuthWebActivity;
import com.alibaba.yihutong.common.repository.kv.KVStorageService;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import app.filetransfer.UserCenterManager;
import app.melvavo.HotpGenerator;

import gateway.Gateway;

/**
 * Account, session and data plugins: their actions from the app's web page (the gateway stand-in serves the RPCs); related
 * actions of one plugin share a test.
 */
public class H5AccountPluginsTest extends AppPageTest {

    @After
    public void logOutAndStopGateway() throws Exception {
        send("clearToken", "{}");  // the session manager is one per JVM
        Gateway.stop();
    }

    /**
     * Returns the login answer; the gateway stays up until the After step stops it.
     */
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
        // Saved under the file id's last path segment in the private destination folder; the loop
        // gives it about five seconds to appear.
        File saved = new File(PathManager.getPrivateDestPath(false), "guide-1.png");
        for (int i = 0; i < 250 && !saved.isFile(); i++) {
            AppPageTest.idle();
            Thread.sleep(20);
        }
        assertTrue(saved.isFile());
    }

    @Test
    public void getAvatarAnswersTheUsersPictureFromTheGatewayScaledToFit300() throws Exception {
        ServiceProvider.getConfigService().watchKey("Remote_Url_Path");  // as the splash's fetchRemoteConfig does at start
        logIn();
        String avatar = send("getAvatar", "{}").getString("data");  // the gateway's 600x400 picture of P-0001
        assertTrue(avatar, avatar.startsWith("data:image/jpg;base64,"));
        // The payload after the data URL's comma is decoded from Base64 into a bitmap. Scaled to
        // fit 300, the 600x400 picture halves to 300x200, keeping its 3:2 ratio.
        android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(
                android.util.Base64.decode(avatar.substring(avatar.indexOf(',') + 1), android.util.Base64.NO_WRAP)));
        assertEquals("300x200", image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void clearTokenEndsTheSession() throws Exception {
        logIn();
        assertTrue(send("clearToken", "{}").getBoolean("success"));
        // isLogin answers with data.isLogin, which must read false once the token is cleared.
        assertFalse(send("isLogin", "{}").getJSONObject("data").getBoolean("isLogin"));
    }

    @Test
    public void requestProfileAnswersTheLoggedInUsersProfile() throws Exception {
        logIn();
        assertTrue(send("requestProfile", "{}").getBoolean("success"));
    }

    @Test
    public void passCodeIsRefusedWithoutAUser() throws Exception {
        // There is no logIn() here, so the action runs without a user and must answer code 110152.
        assertEquals(110152, (int) send("genPassCode", "{}").getInteger("code"));
    }

    @Test
    public void rsaMakesAKeyPairForThePage() throws Exception {
        assertNotNull(send("getRSAKey", "{}").getJSONObject("data").getString("privateKey"));
    }

    @Test
    public void validSignatureAsksTheGatewayAndGrantsTheHost() throws Exception {
        Gateway.start();
        // This needs only the gateway, not a session: signature s with timestamp 1 must come back
        // with success true.
        assertTrue(send("isValidSignature", "{\"signature\":\"s\",\"timestamp\":\"1\"}").getBoolean("success"));
    }

    @Test
    public void dataStorageKeepsWhatThePageSaves() throws Exception {
        // Type app selects the same store for saveData and getData, so the second call must read
        // back v1 under key k.
        assertTrue(send("saveData", "{\"key\":\"k\",\"value\":\"v1\",\"type\":\"app\"}").getBoolean("success"));
        assertEquals("v1", send("getData", "{\"key\":\"k\",\"type\":\"app\"}").getString("data"));
    }

    @Test
    public void dictionaryAnswersTheCodeDictionary() throws Exception {
        // data is itself a JSON string, so it is parsed again before looking for the root#language
        // key.
        assertTrue(JSONObject.parseObject(send("dictionary", "{}").getString("data")).containsKey("root#language"));
    }

    @Test
    public void whiteListFailsWithNoListCached() throws Exception {
        // Nothing has cached a white list in this process, so getWhiteList answers success false.
        assertFalse(send("getWhiteList", "{}").getBoolean("success"));
    }

    @Test
    public void appInfoDescribesTheDevice() throws Exception {
        // Under Robolectric the device model reads robolectric, and getAppInfo reports it as
        // systemModel.
        assertEquals("robolectric", send("getAppInfo", "{}").getJSONObject("data").getString("systemModel"));
    }

    @Test
    public void toPayRefusesAnUnsupportedPayWay() throws Exception {
        JSONObject answer = send("toPay", "{\"payWay\":\"CASH\",\"orderInfo\":\"o\"}");
        // For payWay CASH the answer's code comes back as the string -100.
        assertEquals("-100", answer.getString("code"));
    }

    @Test
    public void requestIdentityRefusesMissingParams() throws Exception {
        assertEquals("Invalid parameter", send("requestIdentity", "{}").getString("message"));
    }

    @Test
    public void requestIdentityOpensTheIdentityPageWithTheGatewaysServerCookie() throws Exception {
        logIn();
        String url = "https://services.gov.mo.example/a.html";
        // Sent without waiting for an answer; the plugin's visible effect is the AuthWebActivity
        // it starts.
        H5ActionSender.send("requestIdentity", "{\"identityUrl\":\"" + url + "\"}");
        ActivityController<AuthWebActivity> identity = Robolectric.buildActivity(AuthWebActivity.class, nextStarted()).setup();
        idle();
        // The cookie string for the url must hold a SERVERID pair with a word value, either at its
        // start or after a semicolon and space. That pair must have been set for the identity
        // page's host after the gateway login.
        assertTrue(CookieManager.getInstance().getCookie(url), CookieManager.getInstance().getCookie(url).matches("(.*; )?SERVERID=\\w+(;.*)?"));
        // Destroyed here because closePage tears down only the base page.
        identity.pause().stop().destroy();
    }

    @Test
    public void rpcPluginLetsThePagesRpcCallThrough() throws Exception {
        // No login happens here; the assertion only requires the answer's error field to be 1 for
        // this operation type.
        assertEquals(1, (int) send("rpc", "{\"operationType\":\"com.gov.safp.portal.usercenter.account.change.token\"}")
                .getInteger("error"));
    }

    @Test
    public void faceDetectStartsTheLivenessScreen() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA);
        H5ActionSender.send("facialDetect", "{\"facialType\":1}");
        // Only the Facial part of the class name is checked, so any started activity whose name
        // contains it passes.
        assertTrue(nextStarted().getComponent().getClassName().contains("Facial"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheHomeScreen() throws Exception {
        logIn();
        // logout must answer isLogout 1. After that the session must be gone, and the next started
        // activity must be YihutongActivity.
        assertEquals(1, (int) send("logout", "{}").getInteger("isLogout"));
        assertFalse(UserCenterManager.getInstance().isLoggedIn());
        assertEquals(YihutongActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void destroyAccountEndsTheSessionAndMarksThePageForClosing() throws Exception {
        logIn();
        assertTrue(send("destroyAccount", "{}").getBoolean("success"));
        assertFalse(UserCenterManager.getInstance().isLoggedIn());
        // destroyAccount must leave the companion's getDestory flag true.
        assertTrue(MpaasWebAcitvity.Companion.getDestory());
    }

    @Test
    public void aChildAccountIsSwitchedToThenUntiedByTheParent() throws Exception {
        logIn();
        // The child account logs in while the parent's session is up, and its euid is read from
        // the login answer.
        String child = send("login", "{\"loginName\":\"chan.siuming\",\"password\":\"Kid2015ok\"}")
                .getJSONObject("data").getString("euid");
        JSONObject switched = send("switchAccount", "{\"euid\":\"" + child + "\"}");
        assertEquals(child, switched.getJSONObject("data").getString("euid"));
        assertEquals(child, UserCenterManager.getInstance().getCachedUser().euid);

        // Switching back makes P-0001 the cached user again. untieAccount then takes euid as a
        // JSON array of the ids to untie.
        send("switchAccount", "{\"euid\":\"P-0001\"}");  // the parent unties the child, in the parent's session
        JSONObject untied = send("untieAccount", "{\"euid\":[\"" + child + "\"]}");
        assertTrue(untied.toJSONString(), untied.getBoolean("success"));
        // The untied child can no longer be looked up, and the parent stays the cached user.
        assertNull(UserCenterManager.getInstance().getUserById(child));
        assertEquals("P-0001", UserCenterManager.getInstance().getCachedUser().euid);
    }

    @Test
    public void cropLoginIsOnUnlessTheRemoteUrlListTurnsItOff() throws Exception {
        assertTrue(send("cropLogin", "{}").getBoolean("data"));
    }

    @Test
    public void isPasswordOpenTellsWhetherTheUserSetAServicePassword() throws Exception {
        logIn();
        // The key is the cached user's euid followed by _Pass, the entry isPasswordOpen reads from
        // the encrypted store. An empty value answers false and a non-empty one answers true.
        String key = UserCenterManager.getInstance().getCachedUser().euid + "_Pass";
        KVStorageService kv = ServiceProvider.getKVStorageService();
        kv.saveEncryptedData(RuntimeEnvironment.getApplication(), key, "");  // the store outlives an earlier test's app
        assertFalse(send("isPasswordOpen", "{}").getBoolean("success"));
        kv.saveEncryptedData(RuntimeEnvironment.getApplication(), key, "1234");  // as the pass-code screen keeps it
        assertTrue(send("isPasswordOpen", "{}").getBoolean("success"));
    }

    @Test
    public void softTokensAreInsertedReadRenamedSwitchedAndDeleted() throws Exception {
        logIn();
        // The secret is base32 of "1234567890"; status 5 is a soft token's, not a pass code's.
        assertTrue(send("insertMelvaVo", "{\"secret\":\"GEZDGNBVGY3TQOJQ\",\"status\":\"5\",\"tokenId\":\"tk-7\"}")
                .getBoolean("success"));
        // Whole 30-second periods since the epoch, so 59 s gives step 1 and 60 s gives step 2.
        // This step and the next are both accepted because the plugin may make its code after the
        // boundary passes.
        long step = System.currentTimeMillis() / 1000 / 30;
        String code = send("getMelvaVo", "{}").getString("data");
        assertTrue(code, Arrays.asList(HotpGenerator.generateCode("1234567890".getBytes(), step, 6),
                HotpGenerator.generateCode("1234567890".getBytes(), step + 1, 6)).contains(code));

        // Both change actions take an arr of changes keyed by id. Their answers are not checked,
        // only the list read afterwards.
        send("changeMelvaVoUserName", "{\"arr\":[{\"id\":\"tk-7\",\"userName\":\"Work\"}]}");
        send("changeMelvaVoStatus", "{\"arr\":[{\"id\":\"tk-7\",\"status\":\"3\"}]}");
        JSONObject listed = send("getMelvaVoList", "{}").getJSONArray("data").getJSONObject(0);
        // The one listed token must show id tk-7, name Work and status 3.
        assertEquals("tk-7 Work 3", listed.getString("id") + " " + listed.getString("userName") + " " + listed.getString("status"));

        assertTrue(send("deleteMelvaVo", "{\"arr\":[\"tk-7\"]}").getBoolean("success"));
        // After deleteMelvaVo the list must answer an empty data array.
        assertTrue(send("getMelvaVoList", "{}").getJSONArray("data").isEmpty());
    }
}
