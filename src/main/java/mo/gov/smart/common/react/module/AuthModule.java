/*
 * Bridges a React Native caller to an identity-authorization screen: request and requestIdentity
 * check their arguments, keep the caller's callback in mCallback and start
 * IdentityAuthorizeActivity with request code 600. onActivityResult later turns that activity's
 * result into a token reply, a redirect code, an error or a cancel. Only one callback is held, so
 * a second request made before the first result arrives replaces it. Every reply path clears
 * mCallback after answering. Results reach this module because it registers itself for activity
 * events when it is built.
 */
package mo.gov.smart.common.react.module;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;

import mo.gov.account.AccountHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.identity.activity.IdentityAuthorizeActivity;
import mo.gov.smart.common.identity.model.IdentityToken;
import mo.gov.smart.common.service.auth.AuthService;
import com.alibaba.yihutong.common.utils.LogUtil;

public final class AuthModule extends BaseReactModule implements ActivityEventListener {

    static final String LOG_TAG = AuthModule.class.getCanonicalName();

    static final String MODULE_NAME = "AuthModule";

    static final String REQ_KEY_IDENTITY_LEVEL = "identity_level"; // 认证等级
    static final String REQ_KEY_REASON = "reason";
    static final String REQ_KEY_LANGUAGE = "language"; // ZH_HANT-繁中 | ZH_HANS-简中 | PT | EN
    static final String REQ_KEY_HASH = "hash";
    static final String RES_KEY_ACCESS_TOKEN = "accessToken";
    static final String RES_KEY_EXPIRES_IN = "expiresIn";
    static final String RES_KEY_SCOPE = "scope";
    static final String RES_KEY_TOKEN_TYPE = "tokenType";

    /**
     * Callback of the request in flight, or null when none is pending; a code-600 result that
     * arrives while it is null is ignored.
     */
    private Callback mCallback;

    public AuthModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onActivityResult would never run and a stored callback would
        // never be answered.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 600 is the request code used when starting IdentityAuthorizeActivity
        if (mCallback != null && requestCode == 600) {
            // Any result code other than RESULT_OK is reported as a cancel, whatever data the
            // activity returned.
            if (resultCode == Activity.RESULT_OK) {
                // A token takes precedence; only when none is present does the code fall back to a
                // link redirect URL, and then to an error message.
                IdentityToken identityToken = IdentityAuthorizeActivity.getIdentityToken(data);
                if (identityToken != null) {
                    LogUtil.info(LOG_TAG, "oauthSuccess");
                    // The same responseHelper serves every reply of this module, so it is cleared
                    // before being filled.
                    responseHelper.cleanResponse();
                    responseHelper.putString(RES_KEY_ACCESS_TOKEN, identityToken.getAccessToken());
                    // expiresIn goes through putDouble, so JavaScript receives it as a plain
                    // number.
                    responseHelper.putDouble(RES_KEY_EXPIRES_IN, identityToken.getExpiresIn());
                    responseHelper.putString(RES_KEY_SCOPE, identityToken.getScope());
                    responseHelper.putString(RES_KEY_TOKEN_TYPE, identityToken.getTokenType());
                    responseHelper.invokeResponse(mCallback);
                    mCallback = null;
                } else {
                    String linkRedirectUrl = IdentityAuthorizeActivity.getLinkRedirectUrl(data);
                    if (!TextUtils.isEmpty(linkRedirectUrl)) {
                        responseHelper.cleanResponse();
                        // The redirect URL is returned under the key code instead of the token
                        // keys, so the caller has to check which shape it received.
                        responseHelper.putString("code", linkRedirectUrl);
                        responseHelper.invokeResponse(mCallback);
                        mCallback = null;
                    } else {
                        String errorMessage = IdentityAuthorizeActivity.getErrorMessage(data);
                        responseHelper.invokeError(mCallback, errorMessage);
                        mCallback = null;
                    }
                }
            } else {
                responseHelper.invokeCancel(mCallback);
                mCallback = null;
            }
        }
    }

    @ReactMethod //认证授权
    public void request(final ReadableMap params, final Callback callback) {
        // identity_level is the only required key; a null params or a missing key falls to the
        // error in the else branch.
        if (params != null && params.hasKey(REQ_KEY_IDENTITY_LEVEL)) {
            final BaseActivity activity = getCurrentBaseActivity();
            if (activity == null) {
                responseHelper.invokeError(callback, "Activity doesn't exist");
                return;
            }

            // The checks run in the order activity, login, language, and the first failure answers
            // the callback without touching mCallback.
            if (!UserManager.getInstance().isLoggedIn()) {
                responseHelper.invokeError(callback, RES_NOT_AUTHENTICATED);
                return;
            }

            String identity_level = params.getString(REQ_KEY_IDENTITY_LEVEL);
            // Language defaults to ZH_HANT when absent; a given value must match one of the four
            // codes exactly, e.g. zh_hant fails because TextUtils.equals is case-sensitive.
            String language = params.hasKey(REQ_KEY_LANGUAGE)?params.getString(REQ_KEY_LANGUAGE):"ZH_HANT";

            if(!(TextUtils.equals(language, "ZH_HANT") || TextUtils.equals(language, "ZH_HANS") || TextUtils.equals(language, "PT") || TextUtils.equals(language, "EN"))) {
                responseHelper.invokeErrorWithCode(callback, -1, "Language options [ZH_HANT, ZH_HANS, PT, EN]");
                return;
            }
            String reason = params.hasKey(REQ_KEY_REASON) ? params.getString(REQ_KEY_REASON) : "";
            // When hash is absent or null an empty list is passed; otherwise each element is
            // turned into a string with toString.
            ArrayList<String> digest = new ArrayList<>();
            if (params.hasKey(REQ_KEY_HASH)) {
                ReadableArray readableArray = params.getArray(REQ_KEY_HASH);
                if (readableArray != null) {
                    ArrayList<Object> digestArr = readableArray.toArrayList();
                    for (Object item : digestArr) {
                        digest.add(item.toString());
                    }
                }
            }

            // Stored before the asynchronous URL request so both onError below and the later
            // activity result reply to the same callback.
            mCallback = callback;
            AuthService.getInstance().requestAuthorizeUrl(activity, identity_level, language, digest, reason, new AuthService.IdentityCallback() {
                @Override
                public void onSuccess(@NonNull String url) {
                    // The parameter token is built from the uid and token current when the URL
                    // arrives, not when request was called.
                    String paramToken = AccountHelper.buildParamToken(activity, UserManager.getInstance().getUid(), UserManager.getInstance().getToken());
                    // Request code 600 routes the activity's result back to the matching branch of
                    // onActivityResult.
                    IdentityAuthorizeActivity.start(activity, paramToken, url, "http://localhost:8080/", 600);
                }

                @Override
                public void onError(ExceptionHandle.ApiException apiException) {
                    // Replies to mCallback rather than the callback argument, with the code and
                    // message of the API exception.
                    responseHelper.invokeErrorWithCode(mCallback, apiException.code, apiException.getMessage());
                    mCallback = null;
                }
            });
        } else {
            responseHelper.invokeError(callback, "identity_level is empty");
        }
    }

    @ReactMethod //通过链接拉起授权
    public void requestIdentity(final ReadableMap params, final Callback callback) {
        // Only key presence is checked here; empty values are rejected later, after the activity
        // and login checks.
        if (params == null || !params.hasKey("authorize_url") || !params.hasKey("redirect_url")) {
            responseHelper.invokeError(callback, "Call failed：The parameter of [authorize_url, redirect_url] is required. ");
            return;
        }

        BaseActivity activity = getCurrentBaseActivity();
        if (activity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        if (!UserManager.getInstance().isLoggedIn()) {
            responseHelper.invokeError(callback, RES_NOT_AUTHENTICATED);
            return;
        }

        String authorizeUrl = params.getString("authorize_url");
        String redirectUrl = params.getString("redirect_url");
        if (TextUtils.isEmpty(authorizeUrl) || TextUtils.isEmpty(redirectUrl)) {
            responseHelper.invokeError(callback, "Call failed：The parameter of [authorize_url, redirect_url] is required. ");
            return;
        }

        mCallback = callback;
        String paramToken = AccountHelper.buildParamToken(activity, UserManager.getInstance().getUid(), UserManager.getInstance().getToken());
        // Uses the same request code 600, so its result is handled by the same onActivityResult
        // branch as request.
        IdentityAuthorizeActivity.startForLink(activity, paramToken, authorizeUrl, redirectUrl, true, 600);
    }


}
