/*
 * Connects a page's file input to the system chooser. open saves the WebView's callback and starts
 * the chooser with a fixed request code. onActivityResult delivers the picked files to that
 * callback once, then clears it. Only one callback is pending at a time.
 */
package mo.gov.smart.common.component.webview.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * A page's file input: opens the system's chooser and hands the picked files back to the page.
 */
public class FileChooserHelper {

    private static final int REQUEST_FILE_CHOOSER = 4257;

    private ValueCallback<Uri[]> filePathCallback;

    public static boolean isRequestCode(int requestCode) {
        return requestCode == REQUEST_FILE_CHOOSER;
    }

    public void open(BaseChromeClient.ActivityStarter starter, ValueCallback<Uri[]> callback,
                     WebChromeClient.FileChooserParams params) {
        // The WebView expects an answer to every callback it hands out, so the previous one is
        // answered with null before it is replaced.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        starter.startForResult(Intent.createChooser(params.createIntent(), null), REQUEST_FILE_CHOOSER);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With no pending chooser the result is ignored. The request code is not checked here, so
        // callers filter with isRequestCode first.
        if (filePathCallback == null) {
            return;
        }
        // Any code other than RESULT_OK is passed on as RESULT_CANCELED, so the page sees a
        // cancelled pick.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(
                resultCode == Activity.RESULT_OK ? resultCode : Activity.RESULT_CANCELED, intent));
        filePathCallback = null;
    }
}
