/*
 * Stops the dynamic password: a throttled submit click reads the code entered in the inherited
 * etCode field and sends it with the inherited verificationCode to stopDynamicPassword. On success
 * it opens the success screen, posts IDENTITY_STOP_SUCCESS on RxBus so DynamicStartActivity
 * reloads tokens and marks the feature disabled, and finishes; on failure it shows the server
 * message or a generic one. The remaining overrides answer IdentityBaseActivity's questions about
 * level text, type title and SMS auto-send.
 */
package mo.gov.smart.common.identity.activity.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import lib.common.base.bus.RxBus;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.session.event.IdentityChangedEvent;
import mo.gov.smart.common.session.event.IdentityEventType;
import mo.gov.smart.common.identity.activity.IdentityBaseActivity;
import mo.gov.smart.common.identity.activity.IdentitySuccessActivity;
import mo.gov.smart.common.identity.enums.IdentityActionType;
import mo.gov.smart.common.util.ToastUtils;

public class DynamicStopActivity extends IdentityBaseActivity {

    @BindView(R.id.btn_get_code)
    FancyButton btnGetCode;

    /**
     * An empty code only shows a toast; no request is made and no loading indicator appears.
     */
    private void buildIdentityItems() {

        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {

            ToastUtils.show(getString(R.string.account_code_required));
            return;
        }
        // The loading indicator shown here is removed in onFinish.
        showLoading(" ");
        ApiClient.getInstance().getIdentityApi().stopDynamicPassword(code, verificationCode).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {

                    @Override
                    public void onSuccess(String result) {

                        // The success screen is started and the event posted before this screen
                        // finishes, so the list screen already knows the new state when it returns
                        // to view.
                        IdentitySuccessActivity.start(DynamicStopActivity.this.context, IdentityActionType.DynacmicPWDStop);
                        RxBus.getInstance().post(new IdentityChangedEvent(IdentityEventType.IDENTITY_STOP_SUCCESS));
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, ExceptionHandle.ApiException apiException) {
                        super.onFailure(errorCode, apiException);
                        // Falls back to the generic failure text when the exception carries no
                        // message.
                        if (!TextUtils.isEmpty(apiException.message)) {
                            ToastUtils.show(apiException.message);
                        } else {
                            ToastUtils.show(getString(R.string.identity_failure));
                        }
                    }

                    @Override
                    public void onFinish() {

                        dismissLoading();
                    }
                });
    }

    @Override
    protected String getLevelText() {
        return getString(R.string.identity_level_b);
    }


    @Override
    protected void initViews() {
        super.initViews();


        // throttleFirst drops further taps for one second, so a double tap sends one request.
        RxView.clicks(btnSubmit)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        buildIdentityItems();
                    }
                });

    }

    @Override
    protected void bindViews() {
        super.bindViews();

    }

    /**
     * Starts the stop screen with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DynamicStopActivity.class);


        context.startActivity(intent);
    }

    @Override
    protected String getTypeTitle() {
        return "";
    }

    @Override
    public boolean isSmsAutoSend() {
        return true;
    }
}
