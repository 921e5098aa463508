/*
 * Passes a scanned QR code's text to WebNavigator.openPage. That method opens http and https
 * addresses in a web screen and hands other schemes to IntentLauncher.
 */
package mo.gov.smart.common.component.qrcode;

import android.app.Activity;

import mo.gov.smart.common.component.webview.bridge.WebNavigator;

/** Opens what a QR code holds: a web address in a new web screen, another link in the app that handles it. */
public final class QrCodeHandler {

    private QrCodeHandler() {
    }

    public static void open(Activity activity, String url) {
        WebNavigator.getInstance().openPage(activity, url);
    }
}
