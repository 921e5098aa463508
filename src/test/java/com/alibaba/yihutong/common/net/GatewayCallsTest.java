package com.alibaba.yihutong.common.net;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.yihutong.account.login.LoginFail;
import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel;
import com.alibaba.yihutong.bizcommon.inter.HomeService;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.ResultCallback;
import com.alibaba.yihutong.common.h5plugin.dictionary.DictionaryManager;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.events.UploadCompleteEvent;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.model.LoginWhite;
import com.alibaba.yihutong.common.net.download.model.DownloadParam;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.net.upload.UploadCallback;
import com.alibaba.yihutong.common.net.upload.model.UploadArchivesModel;
import com.alibaba.yihutong.common.net.upload.model.UploadModel;
import com.alibaba.yihutong.common.net.white.WhiteResponse;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;
import com.alibaba.yihutong.home.core.result.MessageCount;

import app.filetransfer.FileTransferManager;
import app.filetransfer.UserCenterManager;
import gateway.Gateway;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        UserCenterManager.getInstance().clearSession();
        Gateway.stop();
    }


    @Test
    public void passwordLoginGivesATokenTheGatewayHonoursWhileAWrongPasswordAndAnExpiredTokenAreRefused() throws Exception {
        LoginWithPasswordViewModel model = new LoginWithPasswordViewModel();
        model.login(app, "wong.meiling", "wrong", "Personal", null);
        LoginFail fail = waitFor(() -> model.getLoginFailResult().getValue());
        assertEquals("Wrong login name or password", fail.getMessage());
        assertFalse(UserCenterManager.getInstance().isLoggedIn());

        LoginResultData expired = new LoginResultData();
        expired.euid = "P-0001";
        expired.token = "seed-session-expired";
        UserCenterManager.getInstance().replaceCurrentUser(expired);
        AtomicReference<Boolean> valid = new AtomicReference<>();
        UserCenterManager.getInstance().checkTokenAsync(valid::set);
        waitFor(() -> valid.get() != null);
        assertFalse(valid.get());

        model.login(app, "wong.meiling", "Macau2024#", "Personal", null);
        waitFor(() -> model.getLoginSuccessResult().getValue());
        assertEquals("P-0002", UserCenterManager.getInstance().getCachedUser().euid);
        valid.set(null);
        UserCenterManager.getInstance().checkTokenAsync(valid::set);
        assertTrue(waitFor(valid::get));

        // With the gateway gone the check fails, and the caller still hears of it.
        Gateway.stop();
        valid.set(null);
        UserCenterManager.getInstance().checkTokenAsync(valid::set);
        waitFor(() -> valid.get() != null);
        assertFalse(valid.get());
    }

    @Test
    public void listsAndTheDictionaryComeFromTheSeed() throws Exception {
        AtomicReference<String> login = new AtomicReference<>();
        AtomicReference<String> white = new AtomicReference<>();
        WhiteListManager.INSTANCE.getLoginList(login::set);
        WhiteListManager.INSTANCE.getWhiteList(white::set);
        assertEquals("services.gov.mo.example", JSON.parseObject(waitFor(login::get), LoginWhite.class).commonList.get(0));
        assertEquals("services.gov.mo.example", JSON.parseObject(waitFor(white::get), WhiteResponse.class).oneAccountList.get(0));

        String language = LanguageSPManager.getInstance().getLanguage();
        LanguageSPManager.getInstance().setLanguage("pt");
        AtomicReference<String> dictionary = new AtomicReference<>();
        DictionaryManager.INSTANCE.updateDictionary(new ResultCallback<String>() {
            @Override public void onSuccess(String data) { dictionary.set(data); }
            @Override public void onFail(String error) { }
        });
        Map<String, List<Map<String, Object>>> groups = JSON.parseObject(waitFor(dictionary::get), Map.class);
        assertEquals("Palavra-passe", groups.get("root#identify-tool-type").get(0).get("propertyName"));
        LanguageSPManager.getInstance().setLanguage(language);
    }

    @Test
    public void homeNoticesShowOneDialogEachAndAConfirmedOneIsNoLongerUnread() throws Exception {
        HomeService home = ARouter.getInstance().navigation(HomeService.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.checkUnreadMsgStatus(activity, "system");
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog first = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Password policy", ((TextView) first.findViewById(R.id.core_dialog_title)).getText().toString());
        first.findViewById(R.id.core_dialog_confirm).performClick();

        AtomicReference<Integer> unread = new AtomicReference<>();
        EventManager.observe(activity, MessageCount.class, count -> unread.set(count.count));
        assertEquals(Integer.valueOf(2), waitFor(() -> {
            if (unread.get() == null || unread.get() == 3) {
                home.checkMsgCount(activity);
            }
            return unread.get() != null && unread.get() == 2 ? unread.get() : null;
        }));
    }

    @Test
    public void aFileUploadedWithTheSessionDownloadsAgainAndNotWithoutIt() throws Exception {
        LoginResultData kept = new LoginResultData();
        kept.euid = "P-0002";
        kept.token = "seed-session-wong-meiling";
        UserCenterManager.getInstance().replaceCurrentUser(kept);
        File local = new File(app.getCacheDir(), "note.txt");
        Files.write(local.toPath(), "receipt 42".getBytes(StandardCharsets.UTF_8));
        UploadModel upload = new UploadModel();
        upload.setUploadUrl(System.getProperty(Gateway.FILE_URL_KEY) + "/api/v2/upload");
        upload.setFile(local.getPath());
        upload.setHeaders(Map.of("Authorization", "Bearer " + kept.token));
        upload.setQuerys(Map.of());
        AtomicReference<String> answer = new AtomicReference<>();
        FileTransferManager.getInstance().uploadFile(1, upload, new UploadCallback() {
            @Override public void onStart(String tag) { }
            @Override public void onSuccess(String data, String tag) { answer.set(data); }
            @Override public void onError(int code, String message, String tag) { answer.set("error " + code); }
            @Override public void onFinish() { }
        });
        String fileId = JSON.parseObject(waitFor(answer::get)).getString("file_id");
        assertNotNull(fileId);
        AtomicReference<UploadCompleteEvent> archived = new AtomicReference<>();
        EventManager.observeForever(UploadCompleteEvent.class, archived::set);
        FileTransferManager.getInstance().uploadArchives(new UploadArchivesModel("A1", local.getPath(), 0));
        assertTrue(waitFor(archived::get).success);
        assertTrue(JSON.parseObject(archived.get().response).getJSONObject("data").getString("fileCode").startsWith("archives/A1/"));

        AtomicReference<String> saved = new AtomicReference<>();
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override public void onSuccess(String path) { saved.set(path); }
            @Override public void onFail(String error) { saved.set("fail " + error); }
        };
        FileTransferManager.getInstance().downloadFileWithCallback(new DownloadParam(fileId), callback);
        assertEquals("receipt 42", new String(Files.readAllBytes(new File(waitFor(saved::get)).toPath()), StandardCharsets.UTF_8));

        saved.set(null);
        kept.token = "";
        UserCenterManager.getInstance().replaceCurrentUser(kept);
        FileTransferManager.getInstance().downloadFileWithCallback(new DownloadParam(fileId), callback);
        assertTrue(waitFor(saved::get), saved.get().startsWith("fail") && saved.get().contains("No access"));
    }
}
