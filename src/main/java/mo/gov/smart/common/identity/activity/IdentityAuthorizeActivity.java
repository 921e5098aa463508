/*
 * Runs an authorization page in a WebView and returns its outcome as an activity result. The
 * caller supplies the page address, a param token sent as a request header and a redirect prefix.
 * Every navigation the page makes is checked against that prefix, and the first match ends the
 * screen with RESULT_OK. The static getters read the intent the caller gets back: a token, a link
 * address or an error message, each null when absent or when the intent itself is null.
 */
package mo.gov.smart.common.identity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.identity.model.IdentityToken;

/**
 * The identity page where the account authorizes an identity level for an app, or an authorization link: the page
 * is loaded with the account's param token (header Param-Token). When it leads to the redirect address the screen
 * ends with what that address carries: the identity token (access_token, token_type, expires_in, scope, in its
 * fragment or query) or the page's error_description; for a link, the address itself.
 */
public class IdentityAuthorizeActivity extends BaseActivity {

    private static final String EXTRA_PARAM_TOKEN = "param_token";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_REDIRECT_URL = "redirect_url";
    private static final String EXTRA_LINK = "link";
    private static final String RESULT_TOKEN = "identity_token";
    private static final String RESULT_LINK_REDIRECT_URL = "link_redirect_url";
    private static final String RESULT_ERROR = "error_message";

    private String redirectUrl;

    public static void start(Activity activity, String paramToken, String url, String redirectUrl, int requestCode) {
        // Same as startForLink with link set to false, so the redirect address is parsed for a
        // token or an error.
        startForLink(activity, paramToken, url, redirectUrl, false, requestCode);
    }

    public static void startForLink(Activity activity, String paramToken, String url, String redirectUrl, boolean link,
                                    int requestCode) {
        Intent intent = new Intent(activity, IdentityAuthorizeActivity.class)
                .putExtra(EXTRA_PARAM_TOKEN, paramToken)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_REDIRECT_URL, redirectUrl)
                .putExtra(EXTRA_LINK, link);
        activity.startActivityForResult(intent, requestCode);
    }

    public static IdentityToken getIdentityToken(Intent data) {
        return data == null ? null : (IdentityToken) data.getSerializableExtra(RESULT_TOKEN);
    }

    public static String getLinkRedirectUrl(Intent data) {
        return data == null ? null : data.getStringExtra(RESULT_LINK_REDIRECT_URL);
    }

    public static String getErrorMessage(Intent data) {
        return data == null ? null : data.getStringExtra(RESULT_ERROR);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_identity_authorize);
    }

    @Override
    protected String getPageName() {
        return "IdentityAuthorize";
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.identity_authorize_title);
        // Read before the client is set, because finishAtRedirect compares every navigation
        // against this value.
        redirectUrl = getIntent().getStringExtra(EXTRA_REDIRECT_URL);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Newer Android versions call the WebResourceRequest form and older ones the String form,
        // so both forms route to the same check.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return finishAtRedirect(request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return finishAtRedirect(url);
            }
        });
        // loadUrl sends the Param-Token header only with this first request; pages the WebView
        // follows afterwards are requested without it.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL),
                Collections.singletonMap("Param-Token", getIntent().getStringExtra(EXTRA_PARAM_TOKEN)));
    }

    private boolean finishAtRedirect(String url) {
        // This is a prefix match: any address beginning with redirectUrl counts. Returning false
        // lets the WebView load the page itself, so without a redirect extra the page never ends
        // the screen.
        if (redirectUrl == null || !url.startsWith(redirectUrl)) {
            return false;
        }
        Intent result = new Intent();
        if (getIntent().getBooleanExtra(EXTRA_LINK, false)) {
            result.putExtra(RESULT_LINK_REDIRECT_URL, url);
        } else {
            Uri uri = Uri.parse(url);
            // A fragment is turned into a query string so that getQueryParameter can read it; for
            // example, "cb#access_token=abc&token_type=Bearer" becomes
            // "?access_token=abc&token_type=Bearer". Without a fragment, the address's own query
            // is read.
            Uri answer = uri.getEncodedFragment() != null ? Uri.parse("?" + uri.getEncodedFragment()) : uri;
            if (answer.getQueryParameter("access_token") != null) {
                JsonObject token = new JsonObject();
                // Keys missing from the answer are added as JSON null before Gson maps the object
                // onto IdentityToken.
                for (String key : new String[]{"access_token", "token_type", "scope", "expires_in"}) {
                    token.addProperty(key, answer.getQueryParameter(key));
                }
                result.putExtra(RESULT_TOKEN, new Gson().fromJson(token, IdentityToken.class));
            } else {
                // If the answer holds neither access_token nor error_description, the result
                // carries a null error and no token.
                result.putExtra(RESULT_ERROR, answer.getQueryParameter("error_description"));
            }
        }
        setResult(RESULT_OK, result);
        finish();
        // Returning true stops the WebView from loading the redirect address.
        return true;
    }
}
