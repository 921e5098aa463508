// Stand-in for the mo.gov.account SDK (the account library, not served): its sign-in screen. Signed out, it asks for
// the login name and password (and an entity's code), signs in at the gateway's login operation and keeps the account
// in Android's AccountManager (uid, profile and session token), answering the account's type and name. With the option
// AUTH_CODE and a signed-in account, it asks the authorization address (AUTH_URL, on the gateway's host) for an
// OAuth 2.0 code for CLIENT_ID, REDIRECT_URL and SCOPES and answers it as RESULT_AUTH_CODE.
package mo.gov.account.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.impl.RpcServiceImpl;
import com.google.gson.Gson;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mo.gov.account.AccountConsts;
import mo.gov.account.AccountFuture;
import mo.gov.account.AccountHelper;
import mo.gov.account.model.BaseProfile;
import mo.gov.account.model.PrivateEntityProfile;
import mo.gov.account.model.PublicEntityProfile;
import mo.gov.account.model.UserProfile;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AuthCodeAuthenticatorActivity extends Activity {

    public interface LoginClient {
        @OperationType("com.gov.safp.portal.usercenter.account.login")
        JSONObject login(Map<String, String> request);
    }

    public static final String EXTRA_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    private static final String EXTRA_OPTIONS = "OPTIONS";
    private static final String EXTRA_FUTURE = "FUTURE";
    private static final Map<String, AccountFuture> FUTURES = new HashMap<>();

    private final OkHttpClient client = new OkHttpClient();
    private TextView message;

    /** account: the account to use (null: the signed-in one of the token type's account type). */
    public static Intent createIntent(Context context, Account account, String tokenType, Bundle options, boolean unused) {
        Intent intent = new Intent(context, AuthCodeAuthenticatorActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType(tokenType).getType());
        intent.putExtra(EXTRA_OPTIONS, options);
        return intent;
    }

    /** Opens the sign-in screen to add an account of the token type's account type; the future answers when it closes. */
    public static AccountManagerFuture<Bundle> addAccount(Activity activity, String tokenType, AccountManagerCallback<Bundle> callback) {
        AccountFuture future = new AccountFuture(callback);
        String id = UUID.randomUUID().toString();
        FUTURES.put(id, future);
        activity.startActivity(createIntent(activity, null, tokenType, null, false).putExtra(EXTRA_FUTURE, id));
        return future;
    }

    private static AccountConsts.AccountType accountType(String tokenType) {
        for (AccountConsts.TokenType type : AccountConsts.TokenType.values()) {
            if (type.getType().equals(tokenType)) {
                return type.getAccountType();
            }
        }
        return AccountConsts.AccountType.PERSONAL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(EXTRA_ACCOUNT_TYPE);
        Bundle options = getIntent().getBundleExtra(EXTRA_OPTIONS);
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType(type);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        message = new TextView(this);
        layout.addView(message);
        setContentView(layout);
        if (options != null && options.getBoolean("AUTH_CODE") && accounts.length > 0) {
            message.setText("Authorizing " + accounts[0].name);
            authorize(accounts[0], options);
            return;
        }
        message.setText("Sign in");
        final EditText name = field(layout, "login_name", "Login name", InputType.TYPE_CLASS_TEXT);
        final EditText password = field(layout, "password", "Password",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText entity = AccountConsts.AccountType.PERSONAL.getType().equals(type) ? null
                : field(layout, "entity_code", "Entity code", InputType.TYPE_CLASS_TEXT);
        Button signIn = new Button(this);
        signIn.setTag("sign_in");
        signIn.setText("Sign in");
        layout.addView(signIn);
        signIn.setOnClickListener(v -> signIn(type, name.getText().toString(), password.getText().toString(),
                entity == null ? null : entity.getText().toString()));
    }

    private EditText field(LinearLayout layout, String tag, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    private void signIn(String type, String loginName, String password, String entityCode) {
        Map<String, String> request = new HashMap<>();
        request.put("loginName", loginName);
        request.put("password", password);
        request.put("entityCode", entityCode);
        new Thread(() -> {
            JSONObject answer;
            try {
                answer = MPRpc.getRpcProxy(LoginClient.class).login(request);
            } catch (RuntimeException e) {
                answer = null;
            }
            JSONObject result = answer;
            runOnUiThread(() -> {
                if (result == null || !result.getBooleanValue("success")) {
                    message.setText(result == null ? "No connection" : result.getString("message"));
                    return;
                }
                JSONObject data = result.getJSONObject("data");
                Account account = new Account(loginName, type);
                AccountManager manager = AccountManager.get(getApplicationContext());
                manager.addAccountExplicitly(account, null, null);
                manager.setUserData(account, AccountHelper.KEY_UID, data.getString("uid"));
                manager.setUserData(account, AccountHelper.KEY_TOKEN, data.getString("token"));
                AccountHelper.setProfile(this, account, new Gson().fromJson(data.toJSONString(), profileClass(type)));
                Intent intent = new Intent();
                intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
                intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                setResult(RESULT_OK, intent);
                AccountFuture future = FUTURES.remove(String.valueOf(getIntent().getStringExtra(EXTRA_FUTURE)));
                if (future != null) {
                    future.set(intent.getExtras());
                }
                finish();
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        AccountFuture future = FUTURES.remove(String.valueOf(getIntent().getStringExtra(EXTRA_FUTURE)));
        if (future != null) {
            future.cancel(false);
        }
        super.onDestroy();
    }

    public static Class<? extends BaseProfile> profileClass(String type) {
        if (AccountConsts.AccountType.CORP_ENTITY.getType().equals(type)) {
            return PrivateEntityProfile.class;
        }
        return AccountConsts.AccountType.GOV_ENTITY.getType().equals(type) ? PublicEntityProfile.class : UserProfile.class;
    }

    private void authorize(Account account, Bundle options) {
        String token = AccountManager.get(getApplicationContext()).getUserData(account, AccountHelper.KEY_TOKEN);
        HttpUrl gateway = HttpUrl.get(System.getProperty(RpcServiceImpl.GATEWAY_URL_KEY, RpcServiceImpl.DEFAULT_GATEWAY_URL));
        HttpUrl url = HttpUrl.get(options.getString("AUTH_URL")).newBuilder()
                .scheme(gateway.scheme()).host(gateway.host()).port(gateway.port()).build();
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + token)
                .post(new FormBody.Builder()
                        .add("response_type", "code")
                        .add("client_id", options.getString("CLIENT_ID", ""))
                        .add("redirect_uri", options.getString("REDIRECT_URL", ""))
                        .add("scope", options.getString("SCOPES", "profile"))
                        .build())
                .build();
        new Thread(() -> {
            String code = null;
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    code = JSONObject.parseObject(response.body().string()).getString("code");
                }
            } catch (Exception e) {
                code = null;
            }
            String authCode = code;
            runOnUiThread(() -> {
                Intent intent = new Intent();
                intent.putExtra("RESULT_AUTH_CODE", authCode);
                setResult(authCode == null ? RESULT_CANCELED : RESULT_OK, intent);
                finish();
            });
        }).start();
    }
}
