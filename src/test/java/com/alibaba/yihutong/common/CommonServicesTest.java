/*
 * Robolectric tests of the common core's services as the app looks them up through ServiceProvider
 * and ServiceLocator: configuration, file storage, the user service and the face-check settings.
 * Every test re-initialises PaasGlobalManager with its own application in newProcess. stop()
 * clears the session and stops the gateway even when a test never started it. Tests that need a
 * signed-in user call logIn, which starts the gateway and blocks until the password login
 * completes.
 */
package com.alibaba.yihutong.common;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel;
import com.alibaba.yihutong.common.config.ConfigService;
import com.alibaba.yihutong.common.file.FileStorageService;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.repository.kv.KVStorageService;
import com.alibaba.yihutong.common.security.SecurityOption;
import com.alibaba.yihutong.common.service.UserCommonService;
import com.alibaba.yihutong.common.utils.ServiceLocator;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;

import app.filetransfer.UserCenterManager;
import gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The common core's services as the app looks them up (ServiceProvider, ServiceLocator). */
@RunWith(RobolectricTestRunner.class)
public class CommonServicesTest {
    /**
     * JUnit creates a new instance for every test, so this field always holds the current test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        PaasGlobalManager.init(app);
    }

    @After
    public void stop() {
        UserCenterManager.getInstance().clearSession();
        Gateway.stop();
    }

    private static void logIn() throws InterruptedException {
        // The gateway starts only here, so tests that never log in run without it.
        Gateway.start();
        new LoginWithPasswordViewModel().login(RuntimeEnvironment.getApplication(), "wong.meiling", "Macau2024#", "Personal", null);
        waitFor(() -> UserCenterManager.getInstance().isLoggedIn());
    }

    @Test
    public void configServiceReadsAssetsResourcesAndTheWatchedSettings() {
        ConfigService config = ServiceProvider.getConfigService();
        // Trimmed because only the JSON content is compared, not any trailing line break in the
        // asset.
        assertEquals("[\"m.publicservice.gov.mo\", \"m.mo.gov.mo\"]", config.readAssetText("config/valid_hosts.json").trim());
        // A missing asset comes back as null rather than as an exception.
        assertNull(config.readAssetText("no_such.json"));
        // Looking a resource up by type and name must give the same id as the generated R
        // constant.
        assertEquals(R.string.url_service_unonlie, config.getResourceId("string", "url_service_unonlie"));
        // A setting is served once watched (BaseActivity.fetchRemoteConfig watches the app's switches).
        config.watchKey("gateway.url");
        assertEquals("http://127.0.0.1:8089/", config.getConfig("gateway.url"));
    }

    @Test
    public void fileStorageKeepsTextFilesUntilDeleted() {
        FileStorageService files = ServiceProvider.getFileStorageService();
        String path = app.getFilesDir() + "/result.json";
        // Write, read, delete and read again: once the file is deleted, the same read gives null.
        assertTrue(files.writeFile(app, "{\"euid\":\"P-0002\"}", path, SecurityOption.MPAAS));
        assertEquals("{\"euid\":\"P-0002\"}", files.readFile(app, path, SecurityOption.MPAAS));
        assertTrue(files.deleteFile(app, path));
        assertNull(files.readFile(app, path, SecurityOption.MPAAS));
    }

    @Test
    public void userServicePushesTheLanguageAndRefreshesTheStoredProfile() throws Exception {
        logIn();
        // The current language is kept so that finally can restore it, and later tests then see
        // the language they started with.
        String language = LanguageSPManager.getInstance().getLanguage();
        LanguageSPManager.getInstance().setLanguage("pt");
        UserCommonService users = ServiceLocator.getService(UserCommonService.class);
        users.syncLanguageSetting();
        try {
            // Each poll fetches the profile again, so the wait ends on the first refresh that
            // carries the language pushed above.
            waitFor(() -> {
                users.syncUserProfile();
                return "pt".equals(UserCenterManager.getInstance().getCachedUser().preferredLanguage);
            });
        } finally {
            LanguageSPManager.getInstance().setLanguage(language);
        }
    }

    @Test
    public void faceCheckSettingsOfTheGatewayAreCachedForALoggedInUser() throws Exception {
        KVStorageService kv = ServiceProvider.getKVStorageService();
        kv.saveData("Face_Time_Cache", "");  // the store outlives an earlier test's app
        kv.saveData("Face_Montion_Cache", "");
        // The first request is made while logged out; after 200 ms the time key must still be
        // empty.
        WhiteListManager.INSTANCE.requestFaceConfig();
        Thread.sleep(200);
        assertTrue(TextUtils.isEmpty(kv.getData("Face_Time_Cache")));
        logIn();
        // Once logged in, the request fills both keys; the expected string is the time value and
        // the motion value joined by one space.
        WhiteListManager.INSTANCE.requestFaceConfig();
        // Each run clears both keys before it saves them (a run an earlier test queued may still be going): wait for both.
        assertEquals("30 BLINK,NOD", waitFor(() -> TextUtils.isEmpty(kv.getData("Face_Time_Cache")) || TextUtils.isEmpty(kv.getData("Face_Montion_Cache"))
                ? null : kv.getData("Face_Time_Cache") + " " + kv.getData("Face_Montion_Cache")));
    }
}
