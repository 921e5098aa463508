/*
 * Opens the system share chooser for a page. The page title is the subject, and the text is the
 * page's text argument or, when that is missing or empty, the page address. The chooser title is
 * the given name.
 */
package mo.gov.smart.common.component.webview.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import mo.gov.smart.common.component.webview.script.ScriptParams;

/**
 * A page's share call: the system's share sheet with the page's title and address (or the text the
 * page gives).
 */
public final class WebShareHandler {

    /**
     * The request code of the share chooser, which handleActivityResult compares against.
     */
    private static final int REQUEST_SHARE = 4259;
    private static final WebShareHandler INSTANCE = new WebShareHandler();

    public static WebShareHandler getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, String title, String pageUrl, String name, ScriptParams message) {
        String text = message != null ? message.getString("text") : null;
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? pageUrl : text);
        activity.startActivityForResult(Intent.createChooser(intent, name), REQUEST_SHARE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims the result by its request code alone. The result code and data are ignored.
        return requestCode == REQUEST_SHARE;
    }
}
