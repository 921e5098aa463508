/*
 * Offers a choice between logging in with an account or with a mobile number, plus two ways to
 * close. bindViews subscribes a throttled click stream to each of the four bound views. The
 * container and the close button finish with no result. Each login button starts its flow through
 * LoginHelper and then, half a second later on the main thread, finishes with RESULT_OK.
 * initLayout sets the content view and the orientation.
 */
package mo.gov.smart.common.account.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.activity.base.CustomActivity;

public class LoginAccountActivity extends CustomActivity {
    @BindView(R.id.container)
    View mContainer;

    @BindView(R.id.btn_close)
    View closeButton;

    @BindView(R.id.btn_account)
    FancyButton accountButton;

    @BindView(R.id.btn_mobile)
    FancyButton mobileButton;


    /**
     * The login flow is started first, and this screen finishes 500 ms later. RESULT_OK with an
     * empty Intent only says that a login method was chosen, not that login succeeded.
     */
    private void loginWithAccount() {
        LoginHelper.startAccountLogin(this);

        postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 500L);
    }

    /**
     * Same order and delay as loginWithAccount, but it starts the mobile login flow.
     */
    private void loginWithMobile() {
        LoginHelper.startMobileLogin(this);

        postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 500L);
    }

    @Override
    protected void bindViews() {
        // The four view fields used below must already be bound when this runs.
        super.bindViews();

        // A tap on the container closes the screen without setResult, so the caller sees
        // RESULT_CANCELED. Each stream drops repeat taps within one second and ends on DESTROY.
        RxView.clicks(mContainer)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(LoginAccountActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        RxView.clicks(closeButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(LoginAccountActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });

        // The one-second throttle keeps a double tap from starting the login flow twice.
        RxView.clicks(accountButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(LoginAccountActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        loginWithAccount();
                    }
                });

        RxView.clicks(mobileButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(LoginAccountActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        loginWithMobile();
                    }
                });
    }

    /**
     * Left empty: this screen reads no extras or saved state.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_account);

        // On API level 26 the orientation is left unspecified, and every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
