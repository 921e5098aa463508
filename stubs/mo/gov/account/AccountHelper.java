// Stand-in for the mo.gov.account SDK (the account library, not served): accounts live in Android's AccountManager
// (always the application's: under Robolectric each screen's own AccountManager holds accounts of its own),
// with the uid and the profile (as JSON) kept as the account's user data; a service token handed to a client (an app)
// is the account's auth token of the token's type, the client's id user data.
package mo.gov.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.google.gson.Gson;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mo.gov.account.activity.AuthCodeAuthenticatorActivity;
import mo.gov.account.model.BaseProfile;
import mo.gov.account.model.TokenClient;

public final class AccountHelper {

    public static final String KEY_UID = "uid";
    /** The account's session token at the gateway. */
    public static final String KEY_TOKEN = "token";
    /** Prefix of the user data naming the client that holds the account's token of a type (the key ends in the type). */
    public static final String KEY_CLIENT_ID = "client_id.";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_PROFILE_CLASS = "profile_class";

    public interface ChangeTokenClient {
        @OperationType("com.gov.safp.portal.usercenter.account.change.token")
        JSONObject changeToken(Map<String, String> request);

        @OperationType("com.gov.safp.portal.usercenter.account.logout")
        JSONObject logout(Map<String, String> request);

        @OperationType("com.gov.safp.portal.usercenter.account.profiles")
        JSONObject profiles(Map<String, String> request);
    }

    private AccountHelper() {
    }

    /** Ends the account's session at the gateway (a blocking call); false when it could not be ended there. */
    public static boolean signOut(Context context, Account account) {
        String token = AccountManager.get(context.getApplicationContext()).getUserData(account, KEY_TOKEN);
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        JSONObject answer = MPRpc.getRpcProxy(ChangeTokenClient.class).logout(Collections.singletonMap("TOKEN", token));
        return answer != null && (answer.getBooleanValue("success") || answer.getIntValue("code") == 401);
    }

    /** A new access token for the account's session at the gateway (a blocking call), or null. */
    public static String getAccessToken(Context context, Account account) {
        String token = AccountManager.get(context.getApplicationContext()).getUserData(account, KEY_TOKEN);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        try {
            JSONObject answer = MPRpc.getRpcProxy(ChangeTokenClient.class).changeToken(Collections.singletonMap("TOKEN", token));
            return answer != null && answer.getBooleanValue("success") ? answer.getJSONObject("data").getString("accessToken") : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The token parameter that names the user's session to the identity pages: "uid:token", Base64 (URL-safe). */
    public static String buildParamToken(Context context, String userId, String token) {
        return android.util.Base64.encodeToString((userId + ":" + token).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /** Whether the SDK keeps tokens of this type for the app itself: a type with no module to hand them to. */
    public static boolean isSupported(String tokenType) {
        for (AccountConsts.TokenType type : AccountConsts.TokenType.values()) {
            if (type.getType().equals(tokenType)) {
                return AccountConsts.TokenType.getAuthTokenModule(type) == null;
            }
        }
        return false;
    }

    /** The client that was handed the account's token of this type (the token kept as its auth token), or null. */
    public static TokenClient getTokenClient(Context context, Account account, String tokenType) {
        String clientId = AccountManager.get(context.getApplicationContext()).getUserData(account, KEY_CLIENT_ID + tokenType);
        return TextUtils.isEmpty(clientId) ? null : new TokenClient(tokenType, clientId);
    }

    /** The account's token of this type, or null when it has none (or it was invalidated). */
    public static String getToken(Context context, Account account, String tokenType) {
        return AccountManager.get(context.getApplicationContext()).peekAuthToken(account, tokenType);
    }

    /** Keeps the account's token of this type as the one handed to the client. */
    public static void setToken(Context context, Account account, String tokenType, String clientId, String token) {
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        manager.setAuthToken(account, tokenType, token);
        manager.setUserData(account, KEY_CLIENT_ID + tokenType, clientId);
    }

    /** Forgets the account's token of this type and the client it was handed to. */
    public static void removeToken(Context context, Account account, String tokenType) {
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        manager.setAuthToken(account, tokenType, null);
        manager.setUserData(account, KEY_CLIENT_ID + tokenType, null);
    }

    /** Asks the gateway for the account's profile (a blocking call) and keeps it as the account's; null when it could not. */
    public static BaseProfile syncProfile(Context context, Account account) {
        String token = AccountManager.get(context.getApplicationContext()).getUserData(account, KEY_TOKEN);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        JSONObject answer = MPRpc.getRpcProxy(ChangeTokenClient.class).profiles(Collections.singletonMap("TOKEN", token));
        if (answer == null || !answer.getBooleanValue("success")) {
            return null;
        }
        BaseProfile profile = new Gson().fromJson(answer.getJSONObject("data").toJSONString(),
                AuthCodeAuthenticatorActivity.profileClass(account.type));
        setProfile(context, account, profile);
        return profile;
    }

    /** The stored accounts of this type, or of every type when it is empty. */
    public static Account[] getAccounts(Context context, String type) {
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        if (!TextUtils.isEmpty(type)) {
            return manager.getAccountsByType(type);
        }
        List<Account> accounts = new ArrayList<>();
        for (AccountConsts.AccountType accountType : AccountConsts.AccountType.values()) {
            accounts.addAll(Arrays.asList(manager.getAccountsByType(accountType.getType())));
        }
        return accounts.toArray(new Account[0]);
    }

    /** The stored account of this type and name, or null. */
    public static Account findAccount(Context context, String type, String name) {
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return null;
        }
        for (Account account : AccountManager.get(context.getApplicationContext()).getAccountsByType(type)) {
            if (name.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    public static String getUid(Context context, Account account) {
        return AccountManager.get(context.getApplicationContext()).getUserData(account, KEY_UID);
    }

    public static BaseProfile getProfile(Context context, Account account) {
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        String json = manager.getUserData(account, KEY_PROFILE);
        String clazz = manager.getUserData(account, KEY_PROFILE_CLASS);
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(clazz)) {
            return null;
        }
        try {
            return (BaseProfile) new Gson().fromJson(json, Class.forName(clazz));
        } catch (ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static void setProfile(Context context, Account account, BaseProfile profile) {
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        manager.setUserData(account, KEY_PROFILE, profile == null ? null : new Gson().toJson(profile));
        manager.setUserData(account, KEY_PROFILE_CLASS, profile == null ? null : profile.getClass().getName());
    }

    public static void removeAccount(Context context, Account account) {
        AccountManager.get(context.getApplicationContext()).removeAccountExplicitly(account);
    }

    public static void removeAccountData(Context context, Account account) {
        AccountManager manager = AccountManager.get(context.getApplicationContext());
        manager.setUserData(account, KEY_UID, null);
        manager.setUserData(account, KEY_TOKEN, null);
        manager.setUserData(account, KEY_PROFILE, null);
        manager.setUserData(account, KEY_PROFILE_CLASS, null);
    }

    /** Removes the accounts of every type that have no profile left. */
    public static void clearAccounts(Context context) {
        for (AccountConsts.AccountType type : AccountConsts.AccountType.values()) {
            for (Account account : AccountManager.get(context.getApplicationContext()).getAccountsByType(type.getType())) {
                if (getProfile(context, account) == null) {
                    removeAccount(context, account);
                }
            }
        }
    }
}
