package com.alibaba.yihutong.common.base;

import static com.alibaba.yihutong.common.CommonRulesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel;
import com.alibaba.yihutong.account.ui.activity.FilePreviewActivity;
import com.alibaba.yihutong.common.CommonRulesTest;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.govappbridge.GovAppBridge;
import com.alibaba.yihutong.common.utils.AuthTokenManager;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import app.filetransfer.UserCenterManager;
import gateway.Gateway;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** What a page of the web container asks of it: the "GovAppBridge" JS object, downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private ActivityController<MpaasWebAcitvity> screen;

    @Before
    public void newProcess() {
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        UserCenterManager.getInstance().clearSession();
        Gateway.stop();
    }

    @Test
    public void anAuthorisedPageGetsTheUsersAccessToken() throws Exception {
        Gateway.start();
        new LoginWithPasswordViewModel().login(RuntimeEnvironment.getApplication(), "wong.meiling", "Macau2024#", "Personal", null);
        waitFor(() -> UserCenterManager.getInstance().isLoggedIn());
        // A link to a page that needs the user's authorisation: the container fetches an access token first.
        ServiceProvider.getRouterService().routePage("govmo://m.publicservice.gov.mo/web/page?route="
                + URLEncoder.encode("https://services.gov.mo.example/index.html?needAuthV2=true#/home", "UTF-8"));
        screen = Robolectric.buildActivity(MpaasWebAcitvity.class, StartedApp.nextStarted()).setup();
        String token = AuthTokenManager.getInstance(screen.get()).getAuthToken("P-0002").data.accessToken;

        assertTrue(getToken("cb-1"), getToken("cb-1").contains("authToken: \\\"" + token + "\\\""));
    }

    @Test
    public void aPdfDownloadOpensThePdfScreenAndAnyOtherGoesToTheBrowser() throws Exception {
        for (String file : new String[] {"https://services.gov.mo.example/files/guide.pdf?v=2", "https://services.gov.mo.example/files/form.docx"}) {
            Bundle page = new Bundle();
            page.putString("url", "https://services.gov.mo.example/index.html#/files");
            screen = StartedApp.open(StartedApp.router().build("/web/page").withBundle("web_bundle", page));
            shadowOf((WebView) H5PageImpl.getFrontPage().getWebView().getView()).getDownloadListener()
                    .onDownloadStart(file, "ua", "", "", 10);
            Intent next = StartedApp.nextStarted();
            if (file.contains(".pdf")) {
                assertEquals(FilePreviewActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("guide.pdf", next.getStringExtra("fileName"));
                assertEquals(file, next.getStringExtra("pdfUrl"));
            } else {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals(Uri.parse(file), next.getData());
            }
            assertTrue(screen.get().isFinishing());
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    @Test
    public void aFileInputOpensThePickerOnlyOnAHostOfTheInputList() throws Exception {
        Gateway.start();
        CommonRulesTest.startOnce();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        for (String host : new String[] {"forms.gov.mo.example", "partner.example"}) {
            Bundle page = new Bundle();
            page.putString("url", "https://" + host + "/apply");
            screen = StartedApp.open(StartedApp.router().build("/web/page").withBundle("web_bundle", page));
            WebView web = (WebView) H5PageImpl.getFrontPage().getWebView().getView();
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> { }, new WebChromeClient.FileChooserParams() {
                @Override public int getMode() { return MODE_OPEN; }
                @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
                @Override public boolean isCaptureEnabled() { return false; }
                @Override public CharSequence getTitle() { return null; }
                @Override public String getFilenameHint() { return null; }
                @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            });
            shadowOf(Looper.getMainLooper()).idle();
            Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(host, host.startsWith("forms") ? Intent.ACTION_CHOOSER : null, picker == null ? null : picker.getAction());
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    /** The page's GovAppBridge.getToken(callbackId); returns the script that answers the page. */
    private static String getToken(String callbackId) {
        ShadowWebView web = shadowOf((WebView) H5PageImpl.getFrontPage().getWebView().getView());
        ((GovAppBridge) web.getJavascriptInterface("GovAppBridge")).getToken(callbackId);
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }
}
