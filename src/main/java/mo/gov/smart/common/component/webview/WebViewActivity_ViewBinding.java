/*
 * Binds the WebView screen's views into fields of a WebViewActivity and later clears them. The
 * constructor finds each view under source by its resource id, casts it to the field's type and
 * assigns it. unbind() drops the activity reference first and then nulls every field, so a second
 * unbind() call fails.
 */
package mo.gov.smart.common.component.webview;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.component.webview.widget.MetaWebView;

public final class WebViewActivity_ViewBinding implements Unbinder {

    /**
     * Held only between construction and unbind(); null afterwards marks the bindings as cleared.
     */
    private WebViewActivity activity;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.activity = target;
        // Each required lookup fails at once if the id is missing under source or the view has
        // another type; the quoted text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTitleView'", TextView.class);
        target.profileIcon = Utils.findRequiredViewAsType(source, R.id.profile_icon, "field 'profileIcon'", AppCompatImageView.class);
        // closeButton is bound as a plain View, so no type cast is checked.
        target.closeButton = Utils.findRequiredView(source, R.id.float_close_button, "field 'closeButton'");
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", MetaWebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.activity;
        // Guards against a double unbind, which would otherwise silently null fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.mToolbar = null;
        target.mTitleView = null;
        target.profileIcon = null;
        target.closeButton = null;
        target.mProgressBar = null;
        target.mWebView = null;
    }
}
