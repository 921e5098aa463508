/*
 * Bridges a JavaScript facial-detect request to LivenessActivity and sends the captured image back
 * through one stored callback. facialDetect saves the callback. If checkPermissions returns true,
 * it launches the activity right away. Otherwise onRequestPermissionsResult, under request code
 * 1005, later launches it or reports a cancel. The activity is started with request code 3650, and
 * onActivityResult turns its result into an "img" response or an error. The callback is then
 * cleared.
 */
package mo.gov.smart.common.react.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import lib.common.base.permission.PermissionChecker;

import mo.gov.smart.common.facial.activity.LivenessActivity;
import mo.gov.smart.common.facial.util.OrientationResolver;
import mo.gov.smart.common.facial.util.ScreenDisplayHelper;

/**
 * 人臉檢測模塊
 */
public final class FacialModule extends BaseReactModule implements
        ActivityEventListener {
    static final String LOG_TAG = FacialModule.class.getName();

    static final String MODULE_NAME = "FacialModule";
    //人臉檢測權限
    static final String[] facialPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Callback of the latest facialDetect call, or null when nothing is pending. While it is null,
     * both result listeners ignore events. A second call before the first finishes replaces it.
     */
    private Callback mCallback;

    public FacialModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration is what makes onActivityResult reach this module.
        reactContext.addActivityEventListener(this);
    }

    //顯示人臉檢測view
    private void showFacialDetect(Activity activity) {
        Intent intent;
        if (ScreenDisplayHelper.isLandscape(mContext)) {
            intent = LivenessActivity.newIntent(activity);
        } else {
            intent = LivenessActivity.newIntent(activity);
        }
        // LivenessActivity receives the orientation type from OrientationResolver under this extra
        // name.
        intent.putExtra("ORIENTATION_TYPE_NAME",
                new OrientationResolver(activity).getOrientationType());
        // 3650 must match the check in onActivityResult; results under any other request code are
        // ignored there.
        activity.startActivityForResult(intent, 3650);
    }

    /**
     * 人臉檢測
     */
    @ReactMethod
    public void facialDetect(Callback callback) {
        Activity activity = getCurrentActivity();
        // The error goes to the callback argument without storing it, so no request is left
        // pending.
        if (activity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }
        mCallback = callback;
        // A false result starts nothing here; the flow resumes in onRequestPermissionsResult with
        // the same code 1005, using the stored callback.
        if (checkPermissions(activity, 1005, facialPermissions)) {
            showFacialDetect(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent intent) {
        if (mCallback != null) {
            if (requestCode == 3650) {
                // 111 is the only result code treated as success. Any other result, a user cancel
                // included, is reported as "Fatal Error!" rather than as a cancel.
                if (111 == resultCode) {
                    String result;
                    if (intent != null) {
                        // The "data" extra is expected to be a String. A null intent or a missing
                        // extra leaves result null, which becomes an error.
                        result = (String) intent
                                .getSerializableExtra("data");
                    } else {
                        result = null;
                    }
                    if (result == null) {
                        responseHelper.invokeError(mCallback, "Fatal Error!");
                    } else {
                        responseHelper.cleanResponse();
                        responseHelper.putString("img", result);
                        responseHelper.invokeResponse(mCallback);
                    }
                } else {
                    responseHelper.invokeError(mCallback, "Fatal Error!");
                }
                // Cleared after every 3650 result, so a later result cannot reach a callback that
                // was already answered.
                mCallback = null;
            }
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode,
                                              String[] permissions, int[] grantResults) {
        if (mCallback == null) {
            // Returning false signals that this module did not handle the permission result.
            return false;
        }
        Activity activity = getCurrentActivity();

        if (activity == null) {
            responseHelper.invokeError(mCallback, "Activity doesn't exist");
            mCallback = null;
            return false;
        }
        switch (requestCode) {
            case 1005:
                // This checks the permissions listed in the result, not facialPermissions. If all
                // are held, the detector starts and the callback waits for onActivityResult;
                // otherwise it gets a cancel.
                if (PermissionChecker.hasPermissions(mContext, permissions)) {
                    showFacialDetect(activity);
                } else {
                    responseHelper.invokeCancel(mCallback);
                    mCallback = null;
                }
                break;
        }
        // Returns true for any request code once a callback is pending. Codes other than 1005
        // leave that callback untouched.
        return true;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
