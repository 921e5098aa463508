/*
 * Puts a link on the system clipboard as plain text, replacing the clip that was there.
 */
package mo.gov.smart.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Links on the clipboard.
 */
public final class LinkUtils {

    private LinkUtils() {
    }

    public static void copyLink(String url, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "link" is only the clip's visible label; the text itself is the URL.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", url));
    }
}
