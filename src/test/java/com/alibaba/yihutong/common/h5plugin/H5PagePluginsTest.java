package com.alibaba.yihutong.common.h5plugin;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.YihutongActivity;
import com.alibaba.yihutong.account.ui.activity.FilePreviewActivity;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.base.ShortcutWebActivity;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.h5plugin.provider.H5TitleViewImpl;
import com.alibaba.yihutong.common.h5plugin.previewpicture.GalleryPreviewActivity;
import com.alibaba.yihutong.common.nav.MogovCommunicateActivity;
import com.alibaba.yihutong.common.utils.AuthTokenManager;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.github.barteksc.pdfviewer.PDFView;
import com.mpaas.nebula.adapter.api.H5ActionSender;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The page's own window and navigation: one action per plugin, sent from the app's web page. */
public class H5PagePluginsTest extends AppPageTest {

    @Test
    public void basicCancelsFullScreen() throws Exception {
        assertEquals("android cancelFullscreen success", send("cancelFullScreen", "{}").getString("data"));
    }

    @Test
    public void brightSetsTheWindowBrightness() throws Exception {
        assertTrue(send("setBrightness", "{\"num\":0.3}").getBoolean("success"));
        assertEquals(0.3f, page.get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void closePageFinishesTheActivity() throws Exception {
        assertEquals("page finished", send("closePage", "{}").getString("data"));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void titleInterceptReportsTheAppsTitleBar() throws Exception {
        JSONObject bar = send("needShowTitleBar", "{}").getJSONObject("data");
        assertTrue(bar.getBoolean("exist"));
        assertFalse(bar.getBoolean("tab"));
        assertTrue(lastJs().contains("needShowTitleBar"));  // also pushed to the page as an event
    }

    @Test
    public void statusBarIsSet() throws Exception {
        assertTrue(send("setStatusBar", "{\"color\":\"#F8F8F8\",\"isDarkFont\":true}").getBoolean("success"));
    }

    @Test
    public void screenshotGuardSetsAndClearsFlagSecure() {
        H5ActionSender.send("ScreenshotWithPopView", "{\"prohibit\":true}");
        assertTrue((page.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        H5ActionSender.send("ScreenshotWithPopView", "{\"prohibit\":false}");
        assertEquals(0, page.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void homeTabBadgeIsRefusedWithoutABadgeLauncher() throws Exception {
        assertEquals("platform not support", send("setAppBadgeCount", "{\"count\":3}").getString("message"));
    }

    @Test
    public void startPluginMarksTheUserAgentWhenAPageLoads() {
        assertTrue(H5PageImpl.getFrontPage().getWebView().getSettings().getUserAgentString().contains("Yihutong-App"));
    }

    @Test
    public void collectionPluginReachesEveryPageThatLoaded() throws Exception {
        MPNebula.startUrl("https://m.mo.gov.mo/news.html");  // a plain Nebula page: only the plugin collects its bridge
        ActivityController<H5Activity> other = Robolectric.buildActivity(H5Activity.class, nextStarted()).setup();
        JSONObject data = new JSONObject();
        data.put("k", "v");
        H5CollectionPlugin.sendMessageToAllH5("onNotice", data, null);
        idle();
        assertTrue(lastJs().contains("onNotice"));
        other.pause().stop().destroy();
    }

    @Test
    public void eventSendRebroadcastsToTheOpenPages() throws Exception {
        assertTrue(send("sendEvent", "{\"eventName\":\"refreshList\",\"eventParam\":{\"id\":7}}").getBoolean("success"));
        idle();
        assertTrue(lastJs().contains("refreshList"));
    }

    @Test
    public void openPageRoutesToANativeScreenAndReportsArrival() throws Exception {
        H5ActionSender.Call call = H5ActionSender.send("openPage", "{\"path\":\"/account/login\",\"passData\":{\"from\":\"h5\"}}");
        assertEquals("h5", nextStarted().getStringExtra("from"));
        assertEquals("page arrived", JSONObject.parseObject(call.getResult()).getString("data"));
    }

    @Test
    public void previewPdfOpensItsDataPage() throws Exception {
        assertEquals("preview pdf success", send("previewPdf", "{\"data\":\"https://m.mo.gov.mo/a.pdf\"}").getString("data"));
        assertEquals("https://m.mo.gov.mo/a.pdf", nextStarted().getStringExtra("url"));
    }

    @Test
    public void previewPdfShowsTheDocumentsPage() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(PDRectangle.A4));
            document.save(pdf);
        }
        send("previewPdf", "{\"localPath\":\"" + pdf.getPath() + "\",\"fileName\":\"notice.pdf\"}");
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, nextStarted()).setup().get();
        PDFView view = preview.findViewById(com.alibaba.yihutong.account.R.id.pdfView);
        waitFor(() -> view.getPageCount() == 1);
        assertEquals(PDRectangle.A4.getWidth() / PDRectangle.A4.getHeight(),
                view.getPageSize(0).getWidth() / view.getPageSize(0).getHeight(), 0.01f);
        assertTrue(view.isShown());
    }

    @Test
    public void previewPictureOpensTheGalleryAndAnswersWhenItShows() throws Exception {
        H5ActionSender.Call call = H5ActionSender.send("previewPicture", "{\"url\":\"https://m.mo.gov.mo/a.png\"}");
        Intent gallery = nextStarted();
        assertEquals(GalleryPreviewActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(call.getResults().isEmpty());
        ActivityController<GalleryPreviewActivity> shown = Robolectric.buildActivity(GalleryPreviewActivity.class, gallery).setup();
        idle();
        assertTrue(JSONObject.parseObject(call.getResult()).getBoolean("success"));
        shown.pause().stop().destroy();
    }

    @Test
    public void openIntentViewsTheUri() throws Exception {
        assertTrue(send("openIntent", "{\"uri\":\"geo:22.19,113.54\"}").getBoolean("success"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("geo:22.19,113.54", view.getDataString());
    }

    @Test
    public void phoneOpensTheDialer() throws Exception {
        assertTrue(send("phoneDial", "{\"number\":\"28000000\"}").getBoolean("success"));
        assertEquals("tel:28000000", nextStarted().getDataString());
    }

    @Test
    public void emailOpensTheComposer() throws Exception {
        H5ActionSender.send("openEmail", "{\"address\":\"info@gov.mo\"}");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@gov.mo", mail.getDataString());
    }

    @Test
    public void macaoMailOpensTheStorePageWhenThePostAppIsMissing() throws Exception {
        H5ActionSender.send("openSepBox", "{}");
        assertTrue(nextStarted().getDataString().contains("mo.gov.macaupost.seps"));
    }

    @Test
    public void shareSendsTheLinkToTheShareSheet() throws Exception {
        assertEquals("share text or link ing",
                send("startShare", "{\"shareTitle\":\"T\",\"shareLink\":\"https://m.mo.gov.mo/n\"}").getString("message"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://m.mo.gov.mo/n",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shortcutReportsNoneAdded() throws Exception {
        assertFalse(send("shortcutEsxit", "{}").getBoolean("success"));
    }

    @Test
    public void transmitRefusesWhenNoOtherAppOpenedUs() throws Exception {
        assertEquals("packageName or activityName is Empty", send("transmitData", "{\"dataStr\":\"x\"}").getString("message"));
    }

    @Test
    public void transmitAnswersTheAppThatOpenedUsByTheCommunicateLink() throws Exception {
        String link = "govmo://m.publicservice.gov.mo/common/communicate?scheme=otherapp&redirectUrl=" + Uri.encode("back/result?id=7")
                + "&url=" + Uri.encode("govmo://m.publicservice.gov.mo/web/page?route=" + Uri.encode(APP_PAGE));
        try {
            ARouter.getInstance().build(Uri.parse(link)).navigation();
            Robolectric.buildActivity(MogovCommunicateActivity.class, nextStarted()).setup();  // it routes the link's page
            assertTrue(send("transmitData", "{\"dataStr\":\"x\"}").getBoolean("success"));
            Intent answer = nextStarted();
            while (!"otherapp".equals(answer.getScheme())) answer = nextStarted();
            assertEquals("otherapp://back/result?id=7&data=x&channel=GOVMO", answer.getDataString());
        } finally {
            MogovCommunicateActivity.communicationMap.clear();
        }
    }

    @Test
    public void passCheckPassesAtOnceWhenNobodyIsLoggedIn() {
        H5ActionSender.send("checkPass", "{}");
        idle();
        assertTrue(lastJs().contains("checkPassResult"));
    }

    @Test
    public void languageIsReported() throws Exception {
        assertEquals("en", send("getLanguage", "{}").getJSONObject("data").getString("language"));
    }

    @Test
    public void openLoginOpensTheNativeLogin() throws Exception {
        H5ActionSender.send("openLoginPage", "{}");
        assertTrue(nextStarted().getComponent().getClassName().contains("Login"));
    }

    @Test
    public void titleBarActionsChangeThePagesTitleBar() {
        MpaasWebAcitvity web = page.get();
        H5TitleViewImpl bar = web.getMH5TitleView();
        H5ActionSender.send("setTitleColor", "{\"color\":" + 0xFF112233 + "}");
        assertEquals(0xFF112233, bar.getBackgroundColor());
        H5ActionSender.send("hideOptionMenu", "{}");
        assertEquals(View.GONE, bar.getOptionView().getVisibility());
        H5ActionSender.send("showOptionMenu", "{}");
        assertEquals(View.VISIBLE, bar.getOptionView().getVisibility());
        H5ActionSender.send("setShadowVisible", "{\"isVisible\":false}");
        assertEquals(View.GONE, web.findViewById(R.id.mslShadowView).getVisibility());
        assertTrue(web.findViewById(R.id.rcHeaderView).isShown());  // only the shadow goes
        H5ActionSender.send("setTitleVisible", "{\"isVisible\":false}");
        assertTrue(bar.isNavigationBarHide());
        // The page takes the back key: it gets a "back" event and stays open.
        H5ActionSender.send("requstH5ToolbarBack", "{\"isInterrupt\":true}");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(lastJs().contains("\"back\""));
        assertFalse(web.isFinishing());
    }

    @Test
    public void closePrePageClosesThePageBelowAndPopWindowThisOneBackToTheHome() throws Exception {
        ActivityController<MpaasWebAcitvity> second = open(APP_PAGE + "/detail");
        H5ActionSender.send("closePrePage", "{}");
        assertTrue(page.get().isFinishing());
        MpaasWebAcitvity.Companion.setDestory(true);  // as a login from a page leaves it
        H5ActionSender.send("popWindow", "{}");
        MpaasWebAcitvity.Companion.setDestory(false);  // a static: later tests' pages would close too
        assertTrue(second.get().isFinishing());
        Intent home = nextStarted();
        assertEquals(YihutongActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("govTabIndex"));
        second.pause().stop().destroy();
    }

    @Test
    public void shouldLoadUrlMarksTheUserAgentAgainAndLeavesTheLoadToThePage() throws Exception {
        String agent = H5PageImpl.getFrontPage().getWebView().getSettings().getUserAgentString();
        JSONObject answer = send("h5PageShouldLoadUrl", "{\"url\":\"https://m.publicservice.gov.mo/b.html\"}");
        assertEquals(1, (int) answer.getInteger("error"));  // no plugin takes the load
        assertEquals(agent + "Yihutong-App", H5PageImpl.getFrontPage().getWebView().getSettings().getUserAgentString());
    }

    @Test
    public void addShortcutPinsTheQrCodeShortcut() throws Exception {
        assertTrue(send("addShortcut", "{}").getBoolean("success"));
        List<ShortcutInfo> pinned = page.get().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("shortcutCompatId", pinned.get(0).getId());
        assertEquals(ShortcutWebActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "+night")
    public void isAppDarkFollowsTheSystemsNightMode() throws Exception {
        assertTrue(send("isAppDark", "{}").getBoolean("data"));
    }

    @Test
    public void isValidDomainMatchesTheCachedWhiteList() throws Exception {
        AuthTokenManager.getInstance(AppContextHolder.getContext()).putString("White_List_Cache",  // as the splash saves it
                "{\"oneAccountList\":[\"a.gov.mo\"],\"oneAccountRegularList\":[\"\\\\.gov\\\\.mo$\"],"
                        + "\"associationBusinessList\":[\"partner.mo\"],\"associationBusinessRegularList\":[]}");
        JSONObject data = send("isValidDomain", "{\"domain\":\"b.gov.mo\"}").getJSONObject("data");
        assertTrue(data.getBoolean("oneAccount"));
        assertFalse(data.getBoolean("association"));
    }

    @Test
    public void setLanguageKeepsTheChoiceAndRestartsAtTheHome() throws Exception {
        String before = LanguageSPManager.getInstance().getLanguage();
        try {
            H5ActionSender.send("setLanguage", "{\"language\":\"pt\"}");
            assertEquals("pt", LanguageSPManager.getInstance().getLanguage());
            assertFalse(LanguageSPManager.getInstance().isFollowSystem());
            Intent home = nextStarted();
            assertEquals(YihutongActivity.class.getName(), home.getComponent().getClassName());
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        } finally {  // the preference cache outlives this test's app
            LanguageSPManager.getInstance().setLanguage(before);
            LanguageSPManager.getInstance().setFollowSystem(true);
        }
    }

    @Test
    public void setTabRedDotShowsTheHomeTabsCount() throws Exception {
        ActivityController<YihutongActivity> home = Robolectric.buildActivity(YihutongActivity.class).setup();
        H5ActionSender.send("setTabRedDot", "{\"index\":1,\"showDot\":true,\"showCount\":5}");
        idle();
        ViewGroup tabs = home.get().findViewById(mo.gov.safp.portal.R.id.ll_home_tabs);
        TextView hint = tabs.getChildAt(1).findViewById(com.alibaba.yihutong.home.R.id.view_tab_hint_text);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("5", hint.getText().toString());
        home.pause().stop().destroy();
    }
}
