/*
 * Checks a caller's app token with a backend, makes sure the user is logged in and has picked an
 * account, then asks for permission to share access data. loadData reads the token and the mode.
 * requestAccessData checks the token, checkLoginAndProceed gates on login,
 * requestAccessDataPermission asks for the permission, and onActivityResult turns each answer into
 * an outcome. When callApi is set, the code goes back to the calling activity through setResult;
 * otherwise every outcome is broadcast on the accessData.result action. resultSent is shared by
 * the ending paths, so onDestroy broadcasts a cancel only when no other broadcast went out.
 */
package mo.gov.smart.common.sdk;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mo.gov.account.AccountHelper;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.activity.ChooseAccountActivity;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.account.model.AppAuthLevel;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.component.event.AppEvent;
import com.alibaba.yihutong.common.utils.LogUtil;
import lib.common.base.bus.RxBus;

public class AccessDataActivity extends CustomActivity {

    /**
     * App token from the launching intent; loadData stops with the invalid-params broadcast when
     * it is null or empty, so later steps can rely on it.
     */
    private String token;
    /**
     * Set to true after a closing broadcast has been sent; onDestroy sends a cancel broadcast only
     * while this is still false.
     */
    private boolean resultSent = false;
    /**
     * True only after this screen started a login itself. The LOGIN bus event is acted on only
     * then and the flag is cleared, so a login finished elsewhere does not start the permission
     * step here.
     */
    private boolean awaitingLogin = false;
    /**
     * True only when launched through start. It sends the code back through setResult instead of a
     * broadcast, and it skips the account chooser.
     */
    private boolean callApi = false;

    /**
     * These three views are filled in by AccessDataActivity_ViewBinding from the layout ids.
     */
    @BindView(R.id.btn_close) View closeButton;
    @BindView(R.id.btn_login) View loginButton;
    @BindView(R.id.layout_login) View loginLayout;

    @Override
    protected String getPageName() {
        return "AccessData";
    }

    /**
     * Posts the token with platform "and" to checkAccess. The request runs on the io scheduler and
     * results arrive on the main thread; it is bound to DESTROY, so a response arriving after the
     * screen is gone is dropped. A body of exactly "1" moves on to the login check, while any
     * other body or any error ends in the access-denied broadcast.
     */
    private void requestAccessData() {

        // The loading indicator is dismissed in both onNext and onError, so it does not stay up on
        // failure.
        showLoading("");

        ShareStatusApi api = ApiClient.getInstance().create("https://app.service.example/backend/", ShareStatusApi.class);
        Map<String, String> keys = new HashMap<>();
        keys.put("token", token);
        keys.put("platform", "and");
        api.checkAccess(keys)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        dismissLoading();

                        // TextUtils.equals accepts null, so a null body counts as "not 1" and
                        // leads to denial rather than a crash.
                        if (TextUtils.equals(response, "1")) {
                            checkLoginAndProceed();
                        } else {
                            sendAccessDeniedResult();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure is treated the same as a refusal, ending
                        // the screen with status 1005.
                        LogUtil.logError(logTag, "request", e);
                        dismissLoading();

                        sendAccessDeniedResult();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Passes the token to ShareSettings.requestAccessData with request code 3451, which
     * onActivityResult matches. A false return ends the screen at once with the 1002 failure
     * broadcast.
     */
    private void requestAccessDataPermission() {
        if (!ShareSettings.requestAccessData(this, token, 3451)) {
            sendAuthFailedResult();
        }
    }

    /**
     * With no account, it shows the login layout and waits for the login button. With an account
     * in callApi mode, it goes straight to permission. Otherwise, more than one account from
     * AccountHelper opens ChooseAccountActivity under 3452 first, while a null array, zero or one
     * account goes straight to permission.
     */
    private void checkLoginAndProceed() {
        if (UserManager.getInstance().hasAccount()) {
            loginLayout.setVisibility(View.GONE);
            if (callApi) {
                requestAccessDataPermission();
            } else {
                Account[] accounts = AccountHelper.getAccounts(this, "");
                if (accounts != null && accounts.length > 1) {
                    ChooseAccountActivity.start(this, 3452);
                } else {
                    requestAccessDataPermission();
                }
            }
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is set before the login request so the LOGIN event that follows is recognised; any
     * of the three auth levels is accepted.
     */
    private void startLogin() {
        awaitingLogin = true;
        LoginHelper.resetLoginState();
        LoginHelper.requestLogin(this, Arrays.asList(AppAuthLevel.PERSONAL, AppAuthLevel.CORP_ENTITY, AppAuthLevel.GOV_ENTITY));
    }

    /**
     * Used only in callApi mode; the caller reads the value back with getAccessData, which uses
     * the same extra key.
     */
    private void returnAccessDataAndFinish(String accessData) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mo.gov.safp.app.AccessData", accessData);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Sent when the token is missing, with status 1004 and a "wrong parameters" message; no
     * network call is made.
     */
    private void sendInvalidParamsResult() {
        Intent intent = new Intent("mo.gov.safp.app.accessData.result");
        intent.putExtra("mo.gov.safp.app.Status", 1004);
        intent.putExtra("mo.gov.safp.app.Error", "參數有誤");
        sendBroadcast(intent);

        resultSent = true;

        finish();
    }

    /**
     * Sent for any check result other than "1" and for request errors, with status 1005.
     */
    private void sendAccessDeniedResult() {
        Intent intent = new Intent("mo.gov.safp.app.accessData.result");
        intent.putExtra("mo.gov.safp.app.Status", 1005);
        intent.putExtra("mo.gov.safp.app.Error", "拒絕訪問");
        sendBroadcast(intent);

        resultSent = true;

        finish();
    }

    /**
     * Status 1002 with a "sharing failed" message; sendAccessData uses the same pair for an empty
     * code.
     */
    private void sendAuthFailedResult() {
        Intent intent = new Intent("mo.gov.safp.app.accessData.result");
        intent.putExtra("mo.gov.safp.app.Status", 1002);
        intent.putExtra("mo.gov.safp.app.Error", "分享身份資料失敗");
        sendBroadcast(intent);

        resultSent = true;

        finish();
    }

    /**
     * Unlike the other senders, it neither sets resultSent nor finishes. Its callers do both
     * themselves, which lets onDestroy call it without finishing again.
     */
    private void sendCancelResult() {
        Intent intent = new Intent("mo.gov.safp.app.accessData.result");
        intent.putExtra("mo.gov.safp.app.Status", 1001);
        intent.putExtra("mo.gov.safp.app.Error", "取消分享身份資料");
        sendBroadcast(intent);
    }

    /**
     * In callApi mode the code is returned through setResult even when it is empty. Otherwise a
     * non-empty code is broadcast with status 1000, and a null or empty code becomes the 1002
     * failure.
     */
    private void sendAccessData(String accessData) {
        if (callApi) {
            returnAccessDataAndFinish(accessData);
            return;
        }

        Intent intent = new Intent("mo.gov.safp.app.accessData.result");
        if (!TextUtils.isEmpty(accessData)) {
            intent.putExtra("mo.gov.safp.app.Status", 1000);
            intent.putExtra("mo.gov.safp.app.AccessData", accessData);
        } else {
            intent.putExtra("mo.gov.safp.app.Status", 1002);
            intent.putExtra("mo.gov.safp.app.Error", "分享身份資料失敗");
        }

        sendBroadcast(intent);

        resultSent = true;

        finish();
    }

    /**
     * Unlike checkLoginAndProceed, this never opens the account chooser. An existing account goes
     * straight to permission; otherwise the login layout is shown again.
     */
    private void onLoginStateChanged() {
        if (UserManager.getInstance().hasAccount()) {
            loginLayout.setVisibility(View.GONE);
            requestAccessDataPermission();
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission result counts only when the result is RESULT_OK and data is present. The
        // code is the "code" entry of the map stored under "data"; a missing map passes null,
        // which becomes the failure result.
        if (requestCode == 3451) {
            if (resultCode == RESULT_OK && data != null) {
                HashMap<String, String> codeMap = (HashMap<String, String>) data.getSerializableExtra("data");
                sendAccessData(codeMap == null ? null : codeMap.get("code"));
            } else {
                sendCancelResult();
                resultSent = true;
                finish();
            }
        } else if (requestCode == 3452) {
            if (resultCode == RESULT_OK) {
                onLoginStateChanged();
            } else {
                sendCancelResult();
                resultSent = true;
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // If the screen closes before any closing broadcast, for example through the back button,
        // the caller still receives a cancel here.
        if (!resultSent) {
            sendCancelResult();
        }

        super.onDestroy();
    }

    @Override
    protected void initLayout() {
        setupLayoutWithTheme(R.layout.activity_sdk_access_data, false, "", false);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 登入
        RxBus.getDefault().toObservable(AppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<AppEvent>() {
                    @Override
                    public void accept(AppEvent appEvent) throws Exception {
                        // LOGIN counts only while awaitingLogin is set. LOGOUT is always
                        // re-checked, so the login layout comes back if no account remains.
                        switch (appEvent.getType()) {
                            case LOGIN:
                                if (awaitingLogin) {
                                    awaitingLogin = false;
                                    onLoginStateChanged();
                                }
                                break;
                            case LOGOUT:
                                onLoginStateChanged();
                                break;
                        }
                    }
                })
                .subscribe();

        // 取消
        RxView.clicks(closeButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    // throttleFirst keeps only the first tap in each one-second window, so a
                    // double tap calls close2 once.
                    @Override
                    public void accept(Object o) throws Exception {
                        close2();
                    }
                });

        // 登入
        RxView.clicks(loginButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    // The same throttle keeps a double tap from sending two login requests.
                    @Override
                    public void accept(Object o) throws Exception {
                        startLogin();
                    }
                });
    }

    @Override
    protected void loadData() {
        if (getIntent() != null) {
            // Defaults to false when the extra is absent, so only start turns on callApi mode.
            callApi = getIntent().getBooleanExtra("extra.callApi", false);
            token = getIntent().getStringExtra("mo.gov.safp.app.Apptoken");
        }

        // An empty or missing token ends here, before any loading indicator or request.
        if (TextUtils.isEmpty(token)) {
            sendInvalidParamsResult();
            return;
        }

        requestAccessData();
    }

    /**
     * For callers inside the app. It sets callApi so the result reaches the given activity's
     * onActivityResult under requestCode, where getAccessData can read it.
     */
    public static void start(Activity activity, String token, int requestCode) {
        Intent intent = new Intent(activity, AccessDataActivity.class);
        intent.putExtra("mo.gov.safp.app.Apptoken", token);
        intent.putExtra("extra.callApi", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for a null intent or a missing extra.
     */
    public static String getAccessData(Intent data) {
        return data == null ? null : data.getStringExtra("mo.gov.safp.app.AccessData");
    }
}
