// Stand-in for the mPaaS Nebula H5 container: H5Activity, the plain activity that MPNebula.startUrl opens.
// It shows one H5 page (H5PageImpl, an android.webkit.WebView) for the intent's extras ("url", ...), under the
// title view of the H5ViewProvider set with MPNebula.setCustomViewProvider, if any.
// Manifest: <activity android:name="com.alipay.mobile.nebulacore.ui.H5Activity" />
package com.alipay.mobile.nebulacore.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.AbsTitleView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5Activity extends FragmentActivity {
    private H5PageImpl page;

    public H5PageImpl getH5Page() {
        return page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        page = new H5PageImpl(this, new H5Bundle(extras != null ? new Bundle(extras) : new Bundle()));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        H5ViewProvider viewProvider = (H5ViewProvider) H5Utils.getProvider(H5ViewProvider.class.getName());
        H5TitleView title = viewProvider != null ? viewProvider.createTitleView(this) : null;
        if (title instanceof AbsTitleView) {
            ((AbsTitleView) title).setH5Page(page);
        }
        View titleContent = title != null ? title.getContentView() : null;
        if (titleContent != null) {
            root.addView(titleContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(page.getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (page.getWebView().canGoBack()) {
            page.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        page.onRelease();
        page.getWebView().destroy();
        super.onDestroy();
    }
}
