/*
 * The url query parameter of the intent data wins, and a url extra is the fallback. The result is
 * routed with this screen as the origin. With no URL the screen closes at once, and a route that
 * cannot be found closes it through FinishOnLostCallback.
 */
package com.alibaba.yihutong.common.nav;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Target of the app's native links ("/native/page"): routes the link's "url" (or the link itself).
 */
public class NativeSchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // Missing or opaque data is skipped, since getQueryParameter throws on non-hierarchical
        // URIs.
        String url = data == null || !data.isHierarchical() ? null : data.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
        }
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            RouterUtils.notifyRoute(this, null, url, true, new FinishOnLostCallback(this));
        }
    }
}
