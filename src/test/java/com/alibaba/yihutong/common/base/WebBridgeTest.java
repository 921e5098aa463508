package com.alibaba.yihutong.common.base;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel;
import com.alibaba.yihutong.account.ui.activity.FilePreviewActivity;
import com.alibaba.yihutong.common.CommonRulesTest;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.govappbridge.GovAppBridge;
import com.alibaba.yihutong.common.net.HttpClient;
import com.alibaba.yihutong.common.utils.AuthTokenManager;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import app.filetransfer.UserCenterManager;
import gateway.Gateway;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
        // The container fetches the token on a background thread.
        String token = waitFor(() -> AuthTokenManager.getInstance(screen.get()).getAuthToken("P-0002")).data.accessToken;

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
        for (String host : new String[] {"forms.gov.mo.example", "partner.example"}) {
            WebView web = openFormPage(host);
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> { }, accepting("image/*"));
            shadowOf(Looper.getMainLooper()).idle();
            Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(host, host.startsWith("forms") ? Intent.ACTION_CHOOSER : null, picker == null ? null : picker.getAction());
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    @Test
    public void aTakenPhotoReachesThePageAndCaptureRecordsLeftUnusedByAPickedFileAreRemoved() throws Exception {
        Gateway.start();
        CommonRulesTest.startOnce();
        WebView web = openFormPage("forms.gov.mo.example");
        Uri[][] got = new Uri[1][];
        Uri picked = Uri.parse("content://files.example/doc.pdf");
        for (boolean photo : new boolean[] {false, true}) {
            // An input for images and videos: the chooser offers the camera for a photo and for a video.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> got[0] = files, accepting("image/*", "video/*"));
            shadowOf(Looper.getMainLooper()).idle();
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            Uri photoUri = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Uri videoUri = ((Intent) cameras[1]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            int deleted = shadowOf(screen.get().getContentResolver()).getDeletedUris().size();
            // The camera answers a photo without data; the file app answers with the file it picked.
            Intent answer = new Intent();
            answer.setClipData(ClipData.newRawUri(null, picked));
            shadowOf(screen.get()).receiveResult(chooser, Activity.RESULT_OK, photo ? null : answer);
            assertArrayEquals(new Uri[] {photo ? photoUri : picked}, got[0]);
            List<Uri> removed = shadowOf(screen.get().getContentResolver()).getDeletedUris();
            assertEquals(photo ? Collections.emptyList() : Arrays.asList(photoUri, videoUri), removed.subList(deleted, removed.size()));
        }
    }

    /** Opens a page at that host in the web container, with the media permissions that a file input asks for. */
    private WebView openFormPage(String host) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Bundle page = new Bundle();
        page.putString("url", "https://" + host + "/apply");
        screen = StartedApp.open(StartedApp.router().build("/web/page").withBundle("web_bundle", page));
        return (WebView) H5PageImpl.getFrontPage().getWebView().getView();
    }

    /** A file input's parameters, as the web view passes them for an input with these accept types. */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return types; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(types[0]); }
        };
    }

    @Test
    public void aPageOnAHostOfTheHeaderListIsLoadedWithTheUsersBearerToken() throws Exception {
        Gateway.start();
        new LoginWithPasswordViewModel().login(RuntimeEnvironment.getApplication(), "wong.meiling", "Macau2024#", "Personal", null);
        waitFor(() -> UserCenterManager.getInstance().isLoggedIn());
        // The splash keeps the user's access token at start (initUserSession).
        AuthTokenManager.getInstance(RuntimeEnvironment.getApplication()).put("P-0002", HttpClient.getUserCenterClient().getAuthToken(), 180);
        // url_header_auth.json lists services.gov.mo.example (MogovWebviewManager.reloadUrlWithHeader).
        for (String host : new String[] {"services.gov.mo.example", "partner.example"}) {
            ShadowWebView web = shadowOf(page("https://" + host + "/index.html"));
            if (host.startsWith("services")) {
                String token = AuthTokenManager.getInstance(screen.get()).getAuthToken("P-0002").data.accessToken;
                assertEquals("Bearer " + token, web.getLastAdditionalHttpHeaders().get("Authorization"));
                assertEquals("Personal", web.getLastAdditionalHttpHeaders().get("Mo-Gov-Account-Type"));
            } else {
                assertNull(web.getLastAdditionalHttpHeaders());
            }
            screen.pause().stop().destroy();
        }
        screen = null;
    }

    @Test
    public void backOnAHostOfTheBackListGoesBackInThePageAndElsewhereClosesIt() throws Exception {
        // webview_back_whiteList.json lists services.gov.mo.example.
        for (String host : new String[] {"services.gov.mo.example", "partner.example"}) {
            WebView web = page("https://" + host + "/a");
            shadowOf(web).setCanGoBack(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            boolean listed = host.startsWith("services");
            assertEquals(host, listed ? 1 : 0, shadowOf(web).getGoBackInvocations());
            assertEquals(host, !listed, screen.get().isFinishing());
            screen.pause().stop().destroy();
        }
        screen = null;
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorPage() throws Exception {
        WebView web = page("https://services.gov.mo.example/gone");
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://services.gov.mo.example/gone"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Collections.emptyMap(), null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Page error (404)</p>"));
    }

    @Test
    public void aLinkWithOpenModeBrowserOpensInTheBrowser() throws Exception {
        page("https://m.publicservice.gov.mo/index.html#/home");
        H5ActionSender.send("openPage", "{\"path\":\"govmo://m.publicservice.gov.mo/web/page?route="
                + URLEncoder.encode("https://services.gov.mo.example/guide", "UTF-8") + "\",\"options\":{\"openMode\":\"browser\"}}");
        ActivityController<MpaasWebAcitvity> opened = Robolectric.buildActivity(MpaasWebAcitvity.class, StartedApp.nextStarted()).setup();
        Intent browser = StartedApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The container's page parameters (isDark, language, fs...) come along, as for a page it shows.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://services.gov.mo.example/guide?isDark="));
        assertTrue(opened.get().isFinishing());
        opened.pause().stop().destroy();
    }

    /** Opens url in the web container by its route; the page's WebView. */
    private WebView page(String url) throws Exception {
        Bundle page = new Bundle();
        page.putString("url", url);
        screen = StartedApp.open(StartedApp.router().build("/web/page").withBundle("web_bundle", page));
        return (WebView) H5PageImpl.getFrontPage().getWebView().getView();
    }

    /** The page's GovAppBridge.getToken(callbackId); returns the script that answers the page. */
    private static String getToken(String callbackId) {
        ShadowWebView web = shadowOf((WebView) H5PageImpl.getFrontPage().getWebView().getView());
        ((GovAppBridge) web.getJavascriptInterface("GovAppBridge")).getToken(callbackId);
        shadowOf(Looper.getMainLooper()).idle();
        return web.getLastEvaluatedJavascript();
    }
}
