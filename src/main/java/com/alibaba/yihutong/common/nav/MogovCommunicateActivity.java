/*
 * There are two ways in: ARouter passes the opening link as the RAW_URI extra, and startEID sets
 * it as the intent data. onCreate replaces the static communicationMap with this caller's scheme
 * and redirectUrl, then routes the page named by the url parameter. Without a usable link, or with
 * an ARouter link naming no page, the screen just closes.
 */
package com.alibaba.yihutong.common.nav;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry for calls from other apps ("/common/communicate"): keeps where the calling app wants its
 * answer ("scheme", "redirectUrl", for TransmitPlugin) and routes the page it asked for.
 */
public class MogovCommunicateActivity extends Activity {

    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_REDIRECT_URL = "redirectUrl";

    /** What the last calling app asked: its scheme and the redirect URL. */
    public static final Map<String, String> communicationMap = new HashMap<>();

    /**
     * The link travels as intent data, which onCreate reads because startEID sets no RAW_URI
     * extra. When finish is true, the calling screen closes right after.
     */
    public static void startEID(Activity activity, String url, boolean finish) {
        activity.startActivity(new Intent(activity, MogovCommunicateActivity.class).setData(Uri.parse(url)));
        if (finish) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ARouter hands the link it opened this screen for on as its RAW_URI extra; startEID as the data.
        String link = getIntent().getStringExtra(ARouter.RAW_URI);
        Uri data = link == null ? getIntent().getData() : Uri.parse(link);
        // Opaque links such as "mailto:" cannot be queried: getQueryParameter throws on
        // non-hierarchical URIs.
        if (data == null || !data.isHierarchical()) {
            finish();
            return;
        }
        // The map is cleared first so a value left by an earlier caller is dropped when this
        // caller omits it. Empty values are skipped as well.
        communicationMap.clear();
        for (String key : new String[]{KEY_SCHEME, KEY_REDIRECT_URL}) {
            String value = data.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                communicationMap.put(key, value);
            }
        }
        String url = data.getQueryParameter("url");
        if (TextUtils.isEmpty(url) && link != null) {
            finish(); // no page named: routing the link itself would open this screen again, endlessly
            return;
        }
        // For example, "…/common/communicate?scheme=demo&url=/native/page" stores scheme "demo"
        // and routes "/native/page". A startEID link without url is routed as itself.
        String route = TextUtils.isEmpty(url) ? data.toString() : url;
        RouterUtils.notifyRoute(this, null, route, true, new FinishOnLostCallback(this));
    }
}
