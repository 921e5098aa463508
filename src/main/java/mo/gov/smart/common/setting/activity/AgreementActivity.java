/*
 * Shows terms-of-use or privacy text inside a WebView. loadData reads the agreement type from the
 * intent, sets the toolbar title, configures the WebView and subscribes to the repository. Results
 * arrive on the main thread, and showAgreement renders each one as a small HTML page. The two
 * static helpers do not start this screen; they open the remote page in WebViewActivity instead.
 */
package mo.gov.smart.common.setting.activity;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import framework.library.base.util.FontSizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.component.webview.WebOption;
import mo.gov.smart.common.component.webview.WebViewActivity;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.service.agreement.AgreementRepository;
import mo.gov.smart.common.setting.model.AgreementInfo;

public final class AgreementActivity extends CustomActivity {

    @BindView(R.id.webview)
    WebView mWebView;

    /**
     * Holds the last cached agreement that had content; showAgreement compares each new result's
     * modified value against it.
     */
    private AgreementInfo agreementInfo;

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy(), because the platform expects a
        // WebView to be out of the view hierarchy when it is destroyed.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        // A missing extra defaults to 0, which fails this check and closes the screen.
        int type = getIntent().getIntExtra("AgreementType", 0);
        if (type < 1) {
            finish();
            return;
        }

        // Type 1 is terms of use and type 2 is privacy. Any other positive type still loads, but
        // no toolbar title is set here.
        switch (type) {
            case 1: {
                super.setupToolbar(getString(R.string.menu_setting_terms_use), true);
                break;
            }
            case 2: {
                super.setupToolbar(getString(R.string.menu_setting_privacy), true);
                break;
            }
        }

        setupWebView();
        loadAgreement(type);
    }

    private void setupWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");

        // The 14sp dimension, in pixels, is scaled by FontSizeUtils for the user's font setting
        // before it becomes the WebView's default font size.
        int fontSize = getResources().getDimensionPixelOffset(R.dimen.sp_14);
        fontSize = FontSizeUtils.getScaledFontSize(context, fontSize);
        settings.setDefaultFontSize(fontSize);

        mWebView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGreen));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // return false to allow redirection, return true to block redirect
                WebViewActivity.open(context, url);
                return true;
            }
        });
    }

    private void loadAgreement(int type) {
        // The fetch runs on the io scheduler and the callbacks run on the main thread, tied to the
        // activity's lifecycle. On error the failure is only logged and the loading indicator
        // closed, so the page stays blank.
        AgreementRepository.getInstance().getAgreement(type)
                .subscribeOn(Schedulers.io())
                .compose(this.<AgreementInfo>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AgreementInfo>() {
                    @Override
                    public void accept(AgreementInfo agreementInfo) throws Exception {
                        showAgreement(agreementInfo);
                        dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.error(logTag, "load agreement", throwable);
                        dismissLoading();
                    }
                });
    }

    /**
     * When a cached copy is stored, a result with the same modified value is skipped. For example,
     * a stored copy modified "v2" followed by a result modified "v2" causes no reload.
     */
    private void showAgreement(AgreementInfo agreementInfo) {
        // 沒有更新
        if (this.agreementInfo != null && TextUtils.equals(this.agreementInfo.getModified(), agreementInfo.getModified())) {
            return;
        }

        // 緩存
        if (agreementInfo.isCached() && !TextUtils.isEmpty(agreementInfo.getContent())) {
            // Only cached results with content are remembered. A non-cached result never becomes
            // the comparison base, so it is rendered whenever it has content.
            this.agreementInfo = agreementInfo;
        }

        if (!TextUtils.isEmpty(agreementInfo.getContent())) {
            // CRLF is replaced before LF, so no stray carriage return is left: "a\r\nb\nc" becomes
            // "a<br/>b<br/>c". The viewport meta fits the page to the device width and disables
            // zoom.
            String content = "<html><header>" +
                    "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'/>" +
                    "</header><body>" + agreementInfo.getContent().replace("\r\n", "<br/>").replace("\n", "<br/>") +
                    "</body></html>";
            mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_agreement, false, "");
    }

    /**
     * Opens the terms URL from resources in WebViewActivity, with its menu, bottom bar and
     * navigation bar hidden.
     */
    public static void startTerms(@NonNull Context context) {
        HashMap<String, Object> inputs = new HashMap<>();
        inputs.put(WebOption.HIDE_MENU.value(), true);
        inputs.put(WebOption.HIDE_BOTTOM_BAR.value(), true);
        inputs.put(WebOption.HIDE_NAVIGATION_BAR.value(), true);
        WebViewActivity.open(context, context.getString(R.string.weburl_terms), context.getString(R.string.menu_setting_terms_use), inputs);
    }

    public static void startPrivacy(@NonNull Context context) {
        HashMap<String, Object> inputs = new HashMap<>();
        inputs.put(WebOption.HIDE_MENU.value(), true);
        inputs.put(WebOption.HIDE_BOTTOM_BAR.value(), true);
        inputs.put(WebOption.HIDE_NAVIGATION_BAR.value(), true);
        WebViewActivity.open(context, context.getString(R.string.weburl_privacy), context.getString(R.string.menu_setting_privacy), inputs);
    }
}
