/*
 * Common base for this program's React Native modules: it keeps the application context, one
 * ResponseHelper shared by all of a module's replies, a lookup that returns the current activity
 * only when it is a BaseActivity, and a permission check that asks for missing permissions through
 * whichever route the activity supports.
 */
package mo.gov.smart.common.react.module;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import lib.common.base.permission.PermissionChecker;

import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.helper.ResponseHelper;

public abstract class BaseReactModule extends ReactContextBaseJavaModule implements PermissionListener {

    protected static final String RES_NOT_AUTHENTICATED = "NOT_AUTHENTICATED";

    protected ReactApplicationContext mContext;
    /**
     * One instance per module, reused across calls, so a subclass clears it before building each
     * reply.
     */
    protected ResponseHelper responseHelper = new ResponseHelper();

    public BaseReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores every result and returns false; a module that requests permissions must override
        // this to learn the outcome.
        return false;
    }

    protected boolean checkPermissions(@NonNull final Activity activity, @NonNull final int requestCode, final String... permissions) {
        // Returns true when PermissionChecker reports the permissions granted; otherwise it starts
        // a request and returns false, so the caller must wait for the result instead of
        // proceeding.
        if (PermissionChecker.hasPermissions(activity, permissions)) {
            return true;
        } else {
            // React activities pass the result to this module as listener; the ActivityCompat
            // fallback delivers it to the activity itself, not to this module.
            if (activity instanceof ReactActivity) {
                ((ReactActivity) activity).requestPermissions(permissions, requestCode, this);
            } else if (activity instanceof PermissionAwareActivity) {
                ((PermissionAwareActivity) activity).requestPermissions(permissions, requestCode, this);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
            return false;
        }
    }

    protected BaseActivity getCurrentBaseActivity() {
        Activity activity = getCurrentActivity();
        // Any other activity type, or no current activity, yields null, which callers report as
        // "Activity doesn't exist".
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }
}
