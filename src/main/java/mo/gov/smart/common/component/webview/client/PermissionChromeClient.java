/*
 * Chrome client that answers a page's camera and microphone requests with the matching Android
 * permissions, and opens file inputs through FileChooserHelper. PermissionRequester grants at once
 * when the app already holds every needed permission. Otherwise it keeps the request pending, asks
 * the user, and grants or denies when the host forwards the permission result. The host must route
 * permission and activity results to getPermissionRequester and getFileChooser, or pending
 * requests are never answered.
 */
package mo.gov.smart.common.component.webview.client;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Chrome client that lets a page use the camera and microphone once the user has granted the app
 * those permissions, and open the file chooser.
 */
public class PermissionChromeClient extends BaseChromeClient {

    private final PermissionRequester permissionRequester = new PermissionRequester();
    private final FileChooserHelper fileChooser = new FileChooserHelper();

    public PermissionChromeClient(Activity activity, ActivityStarter activityStarter) {
        super(activity, activityStarter);
    }

    public PermissionRequester getPermissionRequester() {
        return permissionRequester;
    }

    public FileChooserHelper getFileChooser() {
        return fileChooser;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        permissionRequester.request(request);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        fileChooser.open(activityStarter, filePathCallback, fileChooserParams);
        // Returning true tells the WebView that the callback will be answered. FileChooserHelper
        // answers it on the result or on the next open.
        return true;
    }

    /** Asks for the Android permissions behind a page's request, then grants or denies it. */
    public class PermissionRequester {

        private static final int REQUEST_PERMISSIONS = 4258;

        private PermissionRequest pending;

        void request(PermissionRequest request) {
            List<String> missing = new ArrayList<>();
            // Only camera and microphone resources map to permissions. A request naming only other
            // resources finds nothing missing and is granted at once with all it asked for.
            for (String permission : androidPermissions(request.getResources())) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                request.grant(request.getResources());
                return;
            }
            // The page request is kept here until the permission result arrives.
            pending = request;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }

        private List<String> androidPermissions(String[] resources) {
            List<String> permissions = new ArrayList<>();
            for (String resource : resources) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                    permissions.add(Manifest.permission.CAMERA);
                } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }
            return permissions;
        }

        public boolean handleActivityResult(int requestCode) {
            // Compares only the request code.
            return requestCode == REQUEST_PERMISSIONS;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_PERMISSIONS || pending == null) {
                return;
            }
            // Starts true only when results exist, so an empty result array, as Android delivers
            // for an interrupted request, denies. Otherwise every entry must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                pending.grant(pending.getResources());
            } else {
                pending.deny();
            }
            // Cleared so that a repeated or late result does nothing.
            pending = null;
        }
    }
}
