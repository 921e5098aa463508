/*
 * Lets JavaScript pick one file through FilePickerActivity and returns its content URI, path, name
 * and size in kilobytes. showPicker stores the callback and starts the picker with request code
 * 200. onActivityResult answers only for that code. It uses just the first selected path and
 * reports a cancel for a non-OK result or an empty selection. The callback is cleared after every
 * answer.
 */
package mo.gov.smart.common.react.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.util.List;

import mo.gov.smart.common.component.picker.FilePickerActivity;
import com.alibaba.yihutong.common.utils.FileUriUtilsKt;

/**
 * 檔案選取器模塊
 */
public final class PickerModule extends BaseReactModule implements
        ActivityEventListener {
    static final String MODULE_NAME = "PickerModule";
    /**
     * Pending showPicker callback; while it is null, picker results are ignored.
     */
    private Callback mCallback;

    public PickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void showPicker(Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }
        mCallback = callback;
        // 200 is the request code onActivityResult checks for.
        FilePickerActivity.start(activity, 200);
    }

    private void invokeResponse(Callback callback, Uri uri, File photoFile) {
        responseHelper.cleanResponse();
        // uri comes from FileUriUtilsKt.getUriFromFile, while filepath is the plain absolute path.
        responseHelper.putString("uri", uri.toString());
        responseHelper.putString("filepath", photoFile.getAbsolutePath());
        responseHelper.putString("filename", photoFile.getName());
        // Integer division truncates, so 1500 bytes gives "1" and anything under 1024 bytes gives
        // "0". The value is sent as a string.
        responseHelper.putString("filesize", (photoFile.length() / 1024) + "");
        responseHelper.invokeResponse(callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent intent) {
        if (mCallback != null) {
            if (requestCode == 200) {
                if (resultCode != Activity.RESULT_OK) {
                    responseHelper.invokeCancel(mCallback);
                    mCallback = null;
                    return;
                }
                List<String> photos = FilePickerActivity
                        .getSelectedImages(intent);
                // A null or empty selection is treated as a cancel, not as an error.
                if (photos == null || photos.isEmpty()) {
                    responseHelper.invokeCancel(mCallback);
                    mCallback = null;
                } else {
                    // Only the first selected path is returned; any further selections are
                    // dropped.
                    File photoFile = new File(photos.get(0));
                    Uri pathUri = FileUriUtilsKt.getUriFromFile(photoFile, mContext);
                    invokeResponse(mCallback, pathUri, photoFile);
                    mCallback = null;
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
