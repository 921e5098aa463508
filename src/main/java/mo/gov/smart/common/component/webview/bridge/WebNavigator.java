/*
 * Routes navigation requests from web pages. openPage sends http and https addresses to a new
 * WebViewActivity and any other scheme to IntentLauncher. openModule and openWithData open
 * catalogue apps by id through AppIntentBuilder. openUrl hands an address to the external link
 * opener, using the global context.
 */
package mo.gov.smart.common.component.webview.bridge;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.utils.IntentUtils;

import mo.gov.smart.common.activity.IntentLauncher;
import mo.gov.smart.common.appdata.builder.AppIntentBuilder;
import mo.gov.smart.common.component.webview.WebViewActivity;

/**
 * Where a page's navigation calls lead: a web address opens in a new web screen, another link in
 * the app that handles it, a module is an app of the catalogue, and openUrl goes to the browser.
 */
public final class WebNavigator {

    private static final WebNavigator INSTANCE = new WebNavigator();

    public static WebNavigator getInstance() {
        return INSTANCE;
    }

    public void openPage(Activity activity, String uri) {
        // The scheme comparison ignores case, so HTTPS addresses also open in the web screen. An
        // address without a scheme gives null and goes to IntentLauncher.
        String scheme = Uri.parse(uri).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            WebViewActivity.open(activity, uri);
        } else {
            IntentLauncher.handleUri(activity, Uri.parse(uri));
        }
    }

    public void openModule(Activity activity, String appId) {
        AppIntentBuilder.openAppById(activity, appId);
    }

    public void openUrl(String url) {
        IntentUtils.openWebLink(PaasGlobalManager.getContext(), url);
    }

    @SuppressWarnings("unchecked")
    public void openWithData(Activity activity, String appId, Object data) {
        // Only a Map payload is copied into the options. Any other value, including null, opens
        // the app with null options.
        HashMap<String, Object> options = data instanceof Map ? new HashMap<>((Map<String, Object>) data) : null;
        AppIntentBuilder.openAppByIdWithOptions(activity, appId, options);
    }
}
