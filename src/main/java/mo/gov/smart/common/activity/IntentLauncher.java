/*
 * Static helpers that a web screen calls. Opening a file is passed to FileUtils with a MIME type,
 * and handleUri decides whether a link stays in the web view or is sent out as an intent.
 */
package mo.gov.smart.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.yihutong.common.utils.FileUtils;

import mo.gov.smart.common.util.MimeUtils;

/**
 * Hands files and links that a web page reaches to the apps that open them.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void openFile(Context context, String path) {
        // The MIME type is derived from the path by MimeUtils.
        FileUtils.openFile(path, MimeUtils.getMimeType(path));
    }

    public static void openDownloadedFile(Context context, Uri uri, String mimeType) {
        FileUtils.openFile(uri.toString(), mimeType);
    }

    /**
     * Opens a link that is no web page (tel:, mailto:, intent:, market: ...) in the app that handles
     * it; false for web and local pages, which the web view loads itself.
     */
    public static boolean handleUri(Activity activity, Uri uri) {
        // Lower-casing makes HTTPS: and https: compare equal. A link with no scheme counts as a
        // page.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.isEmpty() || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript") || scheme.equals("data")) {
            return false;
        }
        try {
            Intent intent = scheme.equals("intent")
                    ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
            // For intent: links, the parsed intent is limited to browsable activities, and its
            // explicit component and selector are cleared. It can therefore reach only apps that
            // accept browser links, not a named component.
            if (scheme.equals("intent")) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
            // nothing on the device opens it: the page stays
        }
        // Returns true even when nothing opened the link, so the web view does not try to load it
        // either.
        return true;
    }
}
