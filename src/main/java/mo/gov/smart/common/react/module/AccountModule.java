/*
 * Gives React Native JavaScript access to the signed-in account: login, logout, token issuing,
 * refresh and revocation, and profile lookup. Each bridge method first checks its inputs, the
 * login state through UserManager and the current BaseActivity. It then hands the work to
 * AccountLogoutManager or AccountHelper and answers asynchronously. Promise methods resolve or
 * reject directly. Callback methods build their reply in the inherited responseHelper, one field
 * that every method shares, so each success path clears it, adds its keys and only then invokes
 * the callback. Successful token replies carry the same three keys, with the account type label
 * read from UserManager when the token arrives.
 */
package mo.gov.smart.common.react.module;

import android.accounts.Account;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mo.gov.account.AccountConsts;
import mo.gov.account.AccountUtils;
import mo.gov.account.model.BaseProfile;
import mo.gov.smart.common.account.activity.SwitchAccountActivity;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.account.manager.AccountLogoutManager;
import mo.gov.smart.common.account.model.AppAuthLevel;
import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.component.glide.AvatarLoader;
import mo.gov.smart.common.util.json.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountModule extends BaseReactModule {

    static final String LOG_TAG = "mo.gov.smart.common.react.module.AccountModule";

    /**
     * JavaScript finds this module under this name, and getName returns it.
     */
    static final String MODULE_NAME = "AccountModule";

    public static final String EVENT_LOGIN = "Login";
    public static final String EVENT_LOGOUT = "Logout";
    public static final String EVENT_CHANGE_AVATAR = "ChangeAvatar";

    /**
     * These are the keys of the reply map that every successful token request sends to the
     * callback.
     */
    public static final String RES_KEY_TOKEN = "authToken";
    public static final String RES_KEY_REFRESH_TOKEN = "refreshToken";
    public static final String RES_KEY_ACCOUNT_TYPE = "accountType";
    static final String RES_KEY_PROFILE = "profile";

    /**
     * Sent when UserManager holds no profile: it is the rejection message in getProfile and the
     * error in requestProfile.
     */
    static final String RES_NOT_PROFILE = "NOT_PROFILE";

    /**
     * These keys are read from the options map that JavaScript passes to the token, refresh and
     * revoke methods.
     */
    static final String REQ_KEY_CLIENT_ID = "clientId";
    static final String REQ_KEY_CLIENT_SECRET = "clientSecret";
    static final String REQ_KEY_SCOPES = "scopes";
    static final String REQ_KEY_REDIRECT_URL = "redirectUrl";

    /**
     * Only loginGov reads accountTypes; tokenType is read by the token, refresh and revoke
     * methods.
     */
    static final String REQ_KEY_ACCOUNT_TYPES = "accountTypes";
    static final String REQ_KEY_TOKEN_TYPE = "tokenType";

    public AccountModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Never rejects. With no account, AvatarLoader gets a null name, and the promise resolves with
     * whatever URL it returns for that euid.
     */
    @ReactMethod
    public void getAvatarUrl(Promise promise) {
        String euid = UserManager.getInstance().getEuid();
        Account account = UserManager.getInstance().getAccount();
        String avatarUrl = AvatarLoader.getAvatarUrl(euid, (account != null) ? account.name : null);
        promise.resolve(avatarUrl);
    }

    @ReactMethod
    public void getGovToken(ReadableMap options, Callback callback) {
        // Login is checked before the options, so a signed-out caller gets NOT_AUTHENTICATED even
        // when the options map is malformed.
        if (!isLogin()) {
            responseHelper.invokeError(callback, "NOT_AUTHENTICATED");
            return;
        }

        // clientId must be present. A missing tokenType is read as null and reported as empty
        // below.
        if (options == null || !options.hasKey(REQ_KEY_CLIENT_ID)) {
            responseHelper.invokeError(callback, "clientId is empty");
            return;
        }

        String tokenType = options.hasKey(REQ_KEY_TOKEN_TYPE) ? options.getString(REQ_KEY_TOKEN_TYPE) : null;
        if (TextUtils.isEmpty(tokenType)) {
            responseHelper.invokeError(callback, "tokenType is empty");
            return;
        }
        String clientId = options.getString(REQ_KEY_CLIENT_ID);
        // Optional values default to an empty string, so the extras bundle always carries all four
        // keys.
        String clientSecret = options.hasKey(REQ_KEY_CLIENT_SECRET) ? options.getString(REQ_KEY_CLIENT_SECRET) : "";
        String redirectUrl = options.hasKey(REQ_KEY_REDIRECT_URL) ? options.getString(REQ_KEY_REDIRECT_URL) : "";
        String scopes = options.hasKey(REQ_KEY_SCOPES) ? options.getString(REQ_KEY_SCOPES) : "";

        Bundle extras = new Bundle();
        extras.putString("CLIENT_ID", clientId);
        extras.putString("CLIENT_SECRET", clientSecret);
        extras.putString("REDIRECT_URL", redirectUrl);
        extras.putString("SCOPES", scopes);

        // The token request needs an activity; without one the call ends with an error before any
        // request starts.
        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        AccountLogoutManager.getInstance().requestGovToken(baseActivity, tokenType, extras, new AccountLogoutManager.TokenCallback() {
            @Override
            public void onSuccess(@NonNull String accessToken, String refreshToken) {
                // responseHelper is one field shared by every method of this module, and it is
                // cleared first so this reply holds only the keys put below.
                responseHelper.cleanResponse();
                responseHelper.putString(RES_KEY_TOKEN, accessToken);
                // A missing refresh token becomes an empty string, so JavaScript always receives a
                // string for this key.
                responseHelper.putString(RES_KEY_REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
                responseHelper.putString(RES_KEY_ACCOUNT_TYPE, UserManager.getInstance().getAccountType().getLabel());
                responseHelper.invokeResponse(callback);
            }

            @Override
            public void onError(Throwable throwable) {
                // The throwable's message is passed on as it is, and it may be null.
                responseHelper.invokeError(callback, throwable.getMessage());
            }
        });
    }

    /**
     * Reads only the profile that UserManager already holds, with no network request. It rejects
     * with code 401 when signed out and with 404 when no profile is held.
     */
    @ReactMethod
    public void getProfile(Promise promise) {
        if (!isLogin()) {
            promise.reject("401", "NOT_AUTHENTICATED");
            return;
        }

        BaseProfile profile = UserManager.getInstance().getProfile();
        if (profile == null) {
            promise.reject("404", RES_NOT_PROFILE);
            return;
        }
        // convertToMap also writes the avatar URL into the held profile object. The promise
        // resolves with null if the JSON conversion fails.
        promise.resolve(convertToMap(profile));
    }

    /**
     * Account Management
     * ******************
     **/

    @ReactMethod
    public void getToken(Callback callback) {
        // Both this method and login call requestToken without client options, but only this one
        // refuses when signed out.
        if (!isLogin()) {
            responseHelper.invokeError(callback, "NOT_AUTHENTICATED");
            return;
        }

        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        AccountLogoutManager.getInstance().requestToken(baseActivity, new AccountLogoutManager.TokenCallback() {
            @Override
            public void onSuccess(@NonNull String accessToken, String refreshToken) {
                responseHelper.cleanResponse();
                responseHelper.putString(RES_KEY_TOKEN, accessToken);
                responseHelper.putString(RES_KEY_REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
                responseHelper.putString(RES_KEY_ACCOUNT_TYPE, UserManager.getInstance().getAccountType().getLabel());
                responseHelper.invokeResponse(callback);
            }

            @Override
            public void onError(Throwable throwable) {
                responseHelper.invokeError(callback, throwable.getMessage());
            }
        });
    }

    @ReactMethod
    public void getTokenByOptions(ReadableMap options, Callback callback) {
        // Unlike getGovToken, this method has no login check before the request, and it reads and
        // sends no client secret.
        if (options == null || !options.hasKey(REQ_KEY_CLIENT_ID)) {
            responseHelper.invokeError(callback, "clientId is empty");
            return;
        }

        String tokenType = options.getString(REQ_KEY_TOKEN_TYPE);
        if (TextUtils.isEmpty(tokenType)) {
            responseHelper.invokeError(callback, "tokenType is empty");
            return;
        }
        String clientId = options.getString(REQ_KEY_CLIENT_ID);
        String redirectUrl = options.hasKey(REQ_KEY_REDIRECT_URL) ? options.getString(REQ_KEY_REDIRECT_URL) : "";
        String scopes = options.hasKey(REQ_KEY_SCOPES) ? options.getString(REQ_KEY_SCOPES) : "";

        // The placeholder client id falls back to getToken, which answers with the app's own token
        // and applies its own login check. To get here, tokenType must still be non-empty.
        if (TextUtils.equals("YOUR_APP_CLIENT_ID", clientId)) {
            getToken(callback);
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("CLIENT_ID", clientId);
        extras.putString("REDIRECT_URL", redirectUrl);
        extras.putString("SCOPES", scopes);

        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        AccountLogoutManager.getInstance().requestTokenWithOptions(baseActivity, tokenType, extras, new AccountLogoutManager.TokenCallback() {
            @Override
            public void onSuccess(@NonNull String accessToken, String refreshToken) {
                responseHelper.cleanResponse();
                responseHelper.putString(RES_KEY_TOKEN, accessToken);
                responseHelper.putString(RES_KEY_REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
                responseHelper.putString(RES_KEY_ACCOUNT_TYPE, UserManager.getInstance().getAccountType().getLabel());
                responseHelper.invokeResponse(callback);
            }

            @Override
            public void onError(Throwable throwable) {
                responseHelper.invokeError(callback, throwable.getMessage());
            }
        });
    }

    @ReactMethod
    public void login(Callback callback) {
        // The request and the reply are the same as in getToken, but there is no login check, so
        // this also runs while signed out.
        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        AccountLogoutManager.getInstance().requestToken(baseActivity, new AccountLogoutManager.TokenCallback() {
            @Override
            public void onSuccess(@NonNull String accessToken, String refreshToken) {
                responseHelper.cleanResponse();
                responseHelper.putString(RES_KEY_TOKEN, accessToken);
                responseHelper.putString(RES_KEY_REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
                responseHelper.putString(RES_KEY_ACCOUNT_TYPE, UserManager.getInstance().getAccountType().getLabel());
                responseHelper.invokeResponse(callback);
            }

            @Override
            public void onError(Throwable throwable) {
                responseHelper.invokeError(callback, throwable.getMessage());
            }
        });
    }

    @ReactMethod
    public void loginGov(ReadableMap options, Callback callback) {
        // loginGov has no login check; only the activity is required.
        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        List<AppAuthLevel> acctTypes = new ArrayList<>();
        // Null options are treated like options without account types. Labels that are
        // not recognised are ignored, and duplicates are added again. An empty list is passed on
        // unchanged.
        if (options != null && options.hasKey(REQ_KEY_ACCOUNT_TYPES)) {
            ReadableArray optionAcctTypes = options.getArray(REQ_KEY_ACCOUNT_TYPES);
            if (optionAcctTypes != null) {
                List<Object> optionAcctTypeList = optionAcctTypes.toArrayList();
                // Each element is matched by its string form. The first three labels come from
                // AccountConsts, while Mobile is a literal. For example, ["Mobile", "Other",
                // "Mobile"] yields [MOBILE, MOBILE].
                for (Object optionAcctType : optionAcctTypeList) {
                    if (TextUtils.equals(optionAcctType.toString(), AccountConsts.AccountType.PERSONAL.getLabel())) {
                        acctTypes.add(AppAuthLevel.PERSONAL);
                    } else if (TextUtils.equals(optionAcctType.toString(), AccountConsts.AccountType.CORP_ENTITY.getLabel())) {
                        acctTypes.add(AppAuthLevel.CORP_ENTITY);
                    } else if (TextUtils.equals(optionAcctType.toString(), AccountConsts.AccountType.GOV_ENTITY.getLabel())) {
                        acctTypes.add(AppAuthLevel.GOV_ENTITY);
                    } else if (TextUtils.equals(optionAcctType.toString(), "Mobile")) {
                        acctTypes.add(AppAuthLevel.MOBILE);
                    }
                }
            }
        }

        // The list keeps the input order and may be empty. The reply has the same three keys as
        // the other token methods.
        AccountLogoutManager.getInstance().loginGov(baseActivity, acctTypes, new AccountLogoutManager.TokenCallback() {
            @Override
            public void onSuccess(@NonNull String accessToken, String refreshToken) {
                responseHelper.cleanResponse();
                responseHelper.putString(RES_KEY_TOKEN, accessToken);
                responseHelper.putString(RES_KEY_REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
                responseHelper.putString(RES_KEY_ACCOUNT_TYPE, UserManager.getInstance().getAccountType().getLabel());
                responseHelper.invokeResponse(callback);
            }

            @Override
            public void onError(Throwable throwable) {
                responseHelper.invokeError(callback, throwable.getMessage());
            }
        });
    }

    @ReactMethod
    public void logout(Callback callback) {
        if (!isLogin()) {
            responseHelper.invokeError(callback, "Already logout");
            return;
        }

        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        // For an account user the switch-account screen is started and the callback is not called
        // from this method. Otherwise the logout manager reports back through the callback.
        if (UserManager.getInstance().isAccountUser()) {
            SwitchAccountActivity.start(baseActivity);
        } else {
            AccountLogoutManager.getInstance().logout(baseActivity, false, new AccountLogoutManager.LogoutCallback() {
                @Override
                public void onError(Throwable throwable) {
                    responseHelper.invokeError(callback, throwable.getMessage());
                }

                @Override
                public void onSuccess() {
                    responseHelper.cleanResponse();
                    responseHelper.invokeResponse(callback);
                }
            });
        }
    }

    @ReactMethod
    public void refreshToken(ReadableMap options, Callback callback) {
        // Checks run in this order: clientId present, tokenType accepted by AccountUtils, then an
        // account held by UserManager. The first check that fails is the error reported.
        if (options == null || !options.hasKey(REQ_KEY_CLIENT_ID)) {
            responseHelper.invokeError(callback, "clientId is empty");
            return;
        }

        String tokenType = options.getString(REQ_KEY_TOKEN_TYPE);
        if (!AccountUtils.isValidTokenType(tokenType)) {
            responseHelper.invokeError(callback, "tokenType is invalid");
            return;
        }

        Account account = UserManager.getInstance().getAccount();
        if (account == null) {
            responseHelper.invokeError(callback, "NOT_AUTHENTICATED");
            return;
        }

        String clientId = options.getString(REQ_KEY_CLIENT_ID);
        String redirectUrl = options.hasKey(REQ_KEY_REDIRECT_URL) ? options.getString(REQ_KEY_REDIRECT_URL) : "";
        String scopes = options.hasKey(REQ_KEY_SCOPES) ? options.getString(REQ_KEY_SCOPES) : "";

        // As in getTokenByOptions, the placeholder client id falls back to getToken, so the reply
        // carries the app's token rather than a refreshed token for that client.
        if (TextUtils.equals("YOUR_APP_CLIENT_ID", clientId)) {
            getToken(callback);
            return;
        }

        Bundle extras = new Bundle();
        extras.putString("CLIENT_ID", clientId);
        extras.putString("REDIRECT_URL", redirectUrl);
        extras.putString("SCOPES", scopes);

        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        AccountLogoutManager.getInstance().refreshToken(baseActivity, tokenType, extras, new AccountLogoutManager.TokenCallback() {
            @Override
            public void onSuccess(@NonNull String accessToken, String refreshToken) {
                responseHelper.cleanResponse();
                responseHelper.putString(RES_KEY_TOKEN, accessToken);
                responseHelper.putString(RES_KEY_REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
                responseHelper.putString(RES_KEY_ACCOUNT_TYPE, UserManager.getInstance().getAccountType().getLabel());
                responseHelper.invokeResponse(callback);
            }

            @Override
            public void onError(Throwable throwable) {
                responseHelper.invokeError(callback, throwable.getMessage());
            }
        });
    }

    @ReactMethod
    public void requestProfile(Callback callback) {
        // Here the activity is checked before login, the reverse of the other methods, so a
        // missing activity is reported even when signed out.
        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        if (!isLogin()) {
            responseHelper.invokeError(callback, "NOT_AUTHENTICATED");
            return;
        }

        // Fetches a fresh profile. The reply nests the map under the profile key, whereas
        // getProfile resolves with the map itself.
        mo.gov.smart.common.account.manager.AccountHelper.fetchProfile(baseActivity, new mo.gov.smart.common.account.manager.AccountHelper.ProfileCallback() {
            @Override
            public void onSuccess(@NonNull BaseProfile profile) {
                responseHelper.cleanResponse();
                responseHelper.putMap(RES_KEY_PROFILE, convertToMap(profile));
                responseHelper.invokeResponse(callback);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed fetch still succeeds when UserManager holds a profile, and that profile
                // is sent instead. Only when none is held is RES_NOT_PROFILE reported, and the
                // fetch error is dropped.
                BaseProfile profile = UserManager.getInstance().getProfile();
                if (profile == null) {
                    responseHelper.invokeError(callback, RES_NOT_PROFILE);
                } else {
                    responseHelper.cleanResponse();
                    responseHelper.putMap(RES_KEY_PROFILE, convertToMap(profile));
                    responseHelper.invokeResponse(callback);
                }
            }
        });
    }

    @ReactMethod
    public void revokeToken(ReadableMap options, Callback callback) {
        // Here tokenType is the required key. clientId is optional and is passed on as null when
        // absent.
        if (options == null || !options.hasKey(REQ_KEY_TOKEN_TYPE)) {
            responseHelper.invokeError(callback, "tokenType is empty");
            return;
        }

        String tokenType = options.getString(REQ_KEY_TOKEN_TYPE);
        if (!AccountUtils.isValidTokenType(tokenType)) {
            responseHelper.invokeError(callback, "tokenType is invalid");
            return;
        }

        Account account = UserManager.getInstance().getAccount();
        if (account == null) {
            responseHelper.invokeError(callback, "NOT_AUTHENTICATED");
            return;
        }

        String clientId = options.hasKey(REQ_KEY_CLIENT_ID) ? options.getString(REQ_KEY_CLIENT_ID) : null;
        // The placeholder client id is the one the other methods map to the app's own token, and
        // this method refuses to revoke it.
        if (TextUtils.equals("YOUR_APP_CLIENT_ID", clientId)) {
            responseHelper.invokeError(callback, "Can't revoke app token");
            return;
        }

        BaseActivity baseActivity = getCurrentBaseActivity();
        if (baseActivity == null) {
            responseHelper.invokeError(callback, "Activity doesn't exist");
            return;
        }

        AccountLogoutManager.getInstance().revokeToken(baseActivity, tokenType, clientId, new AccountLogoutManager.RevokeCallback() {
            @Override
            public void onError(Throwable throwable) {
                responseHelper.invokeError(callback, throwable.getMessage());
            }

            @Override
            public void onSuccess() {
                responseHelper.cleanResponse();
                responseHelper.invokeResponse(callback);
            }
        });
    }

    @ReactMethod
    public void isLogin(Promise promise) {
        // Resolves with the fixed string Logged when signed in and rejects with code 401
        // otherwise.
        if (!isLogin()) {
            promise.reject("401", "NOT_AUTHENTICATED");
            return;
        }
        promise.resolve("Logged");
    }

    /**
     * Helper
     * ******
     **/
    public static WritableMap convertToMap(BaseProfile profile) {
        // Returns null for a null profile. Otherwise the avatar URL is written into the given
        // profile before serialization, so the caller's object changes too.
        if (profile == null) {
            return null;
        }

        profile.setAvatarUrl(AvatarLoader.getAvatarUrl(profile.getEuid(), profile.getAccountName()));
        WritableMap map = null;
        // The profile goes through Gson to a JSON string, then to a JSONObject and a WritableMap.
        // On a JSONException the stack trace is printed and null is returned.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(profile);
            map = JsonConverter.toWritableMap(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    private boolean isLogin() {
        // Being signed in here means only that UserManager reports an account. refreshToken and
        // revokeToken instead test getAccount for null.
        return UserManager.getInstance().hasAccount();
    }
}
