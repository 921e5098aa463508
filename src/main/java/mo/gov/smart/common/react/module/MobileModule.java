/*
 * Exposes phone-number verification to JavaScript, backed by the mobile token that UserManager
 * holds. verify starts the mobile login screen and keeps the callback. onActivityResult, for
 * request code 1001, either answers that callback from the stored token through doVerify or
 * reports a cancel. cancelVerify, hasVerify and getDetail answer promises straight from
 * UserManager without opening any screen. Responses carry the phone number under "mobile" and the
 * token's JWT under "authToken".
 */
package mo.gov.smart.common.react.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.account.model.MobileToken;

/**
 * 手機認證模塊
 */
public final class MobileModule extends BaseReactModule implements ActivityEventListener {
    static final String MODULE_NAME = "MobileModule";

    public static final String RES_KEY_MOBILE = "mobile";
    public static final String RES_KEY_TOKEN = "authToken";
    static final String RES_NOT_VERIFY = "NOT_VERIFY";
    public static final String EVENT_VERIFY = "Verify";
    public static final String EVENT_CANCEL_VERIFY = "CancelVerify";
    /**
     * Pending verify callback; while it is null, results for 1001 are ignored.
     */
    private Callback mCallback;

    public MobileModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    /**
     * 執行認證
     */
    private void doVerify() {
        // Guards against a result arriving after the callback has already been answered.
        if (mCallback == null) {
            return;
        }
        // The token is read from UserManager after login rather than from the result intent. A
        // RESULT_OK with no stored token therefore yields error code 0 with "NOT_VERIFY".
        MobileToken token = UserManager.getInstance().getMobileToken();
        if (token != null) {
            responseHelper.cleanResponse();
            responseHelper.putString(RES_KEY_MOBILE, token.getMobile());
            responseHelper.putString(RES_KEY_TOKEN, token.getJwt());
            responseHelper.invokeResponse(mCallback);
            mCallback = null;
        } else {
            // Either branch clears the callback, so it is answered only once.
            responseHelper.invokeErrorWithCode(mCallback,
                    0,
                    RES_NOT_VERIFY);
            mCallback = null;
        }
    }

    /**
     * 已經認證了嗎？
     */
    private boolean hasVerifyMobile() {
        return UserManager.getInstance().hasMobileToken();
    }

    @ReactMethod
    public void verify(Callback callback) {
        // An already verified phone is reported as an error, not as success with the token.
        // getDetail is the method that returns the token.
        if (hasVerifyMobile()) {
            responseHelper.invokeError(callback, "Already verify");
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }
        // Stored before login starts; onActivityResult answers it only for request code 1001.
        mCallback = callback;
        LoginHelper.startMobileLogin(activity);
    }

    @ReactMethod
    public void cancelVerify(Promise promise) {
        // With nothing to cancel, the promise still resolves, with "CancelVerify". Otherwise the
        // token is unregistered and the promise resolves with "success".
        if (!hasVerifyMobile()) {
            promise.resolve(EVENT_CANCEL_VERIFY);
            return;
        }
        UserManager.getInstance().unregisterMobile();
        promise.resolve("success");
    }

    @ReactMethod
    public void hasVerify(Promise promise) {
        if (!hasVerifyMobile()) {
            // Rejects with code "401" and message "NOT_VERIFY"; a verified phone resolves with the
            // string "Verify".
            promise.reject("401", RES_NOT_VERIFY);
            return;
        }
        promise.resolve(EVENT_VERIFY);
    }

    @ReactMethod
    public void getDetail(Promise promise) {
        if (!hasVerifyMobile()) {
            promise.reject("401", RES_NOT_VERIFY);
            return;
        }
        // Relies on getMobileToken returning a token whenever hasMobileToken was true just before.
        MobileToken token = UserManager.getInstance().getMobileToken();
        // A promise resolves with the map directly, so responseHelper is not used here.
        WritableMap map = Arguments.createMap();
        map.putString(RES_KEY_MOBILE, token.getMobile());
        map.putString(RES_KEY_TOKEN, token.getJwt());
        promise.resolve(map);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        if (mCallback != null) {
            if (requestCode == 1001) {
                if (resultCode == Activity.RESULT_OK) {
                    doVerify();
                } else {
                    // Any non-OK result, RESULT_CANCELED included, reaches JavaScript as a cancel.
                    responseHelper.invokeCancel(mCallback);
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
