package mo.gov.smart;
import static org.junit.Assert.assertEquals; import static org.junit.Assert.assertNull; import static org.robolectric.Shadows.shadowOf;
import android.content.Intent; import android.net.Uri; import android.os.Looper; import android.webkit.WebView; import android.widget.TextView;
import java.lang.reflect.Constructor; import java.lang.reflect.Method; import java.util.HashMap;
import com.alibaba.yihutong.common.PaasGlobalManager; import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.BaseActivity; import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.component.webview.WebViewActivity;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.*; import org.robolectric.shadows.ShadowWebView;
/** The mo.gov.smart web screen, opened by intent: it loads its page and answers the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class SmartWebScreenTest {
    @Test
    public void loadsThePageAndAnswersItsBridgeCall() throws Exception {
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        Intent intent = WebViewActivity.buildIntent(RuntimeEnvironment.getApplication(),
                Uri.parse("http://127.0.0.1:8080/services/index.html"), "Services", new HashMap<>());
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = screen.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("http://127.0.0.1:8080/services/index.html", shadow.getLastLoadedUrl());
        assertEquals("Services", screen.<TextView>findViewById(R.id.toolbar_title).getText().toString());
        Object bridge = shadow.getJavascriptInterface("GovAppBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"method\":\"setBrightness\",\"args\":{\"percent\":0.5},\"success\":\"onDone\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.5f, screen.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("onDone();delete window.onDone;", shadow.getLastEvaluatedJavascript());
    }

    /** A plain screen of the mo.gov.smart base with the web views, as the web fragment's host would be. */
    public static class Host extends BaseActivity {
        @Override protected void initLayout() { setContentView(R.layout.activity_webview); }
        @Override protected String getPageName() { return "Host"; }
    }

    @Test
    public void webFragmentLoadsItsAppsPageAndOpensThePageTheBridgeAsksFor() throws Exception {
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppVersionInfo app = new AppVersionInfo();
        // A page on a host of the app's valid hosts, then one that isn't (such as a scanned code's page).
        for (String url : new String[] {"https://m.publicservice.gov.mo/services/index.html", "https://pages.example/qr.html"}) {
            app.setWebUrlTc(url); app.setWebUrlEn(url); app.setWebUrlPt(url);
            Constructor<?> web = Class.forName("mo.gov.smart.common.fragment.FragmentWebControll").getConstructors()[0];
            web.setAccessible(true);
            web.newInstance(host, host.findViewById(R.id.toolbar), host.findViewById(R.id.progressBar), host.findViewById(R.id.webview), app);
            ShadowWebView shadow = shadowOf((WebView) host.findViewById(R.id.webview));
            assertEquals(url, shadow.getLastLoadedUrl());
            Object bridge = shadow.getJavascriptInterface("GovAppBridge");
            Method post = bridge.getClass().getMethod("postMessage", String.class);
            post.setAccessible(true);
            post.invoke(bridge, "{\"method\":\"navigateTo\",\"args\":{\"uri\":\"https://m.publicservice.gov.mo/news.html\"},\"success\":\"onDone\"}");
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(host).getNextStartedActivity();
            if (url.contains("gov.mo")) {
                assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("https://m.publicservice.gov.mo/news.html", next.getDataString());
            } else {
                assertNull(next);
            }
            assertEquals("onDone();delete window.onDone;", shadow.getLastEvaluatedJavascript());
        }
    }
}
