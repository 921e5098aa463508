package mo.gov.smart.common.identity.activity.facesms;

import android.text.TextUtils;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.identity.activity.IdentityBaseActivity;
import mo.gov.smart.common.identity.activity.IdentitySuccessActivity;
import mo.gov.smart.common.identity.enums.IdentityActionType;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.session.event.IdentityChangedEvent;
import mo.gov.smart.common.session.event.IdentityEventType;
import mo.gov.smart.common.util.ToastUtils;
import lib.common.base.bus.RxBus;

/**
 * 停止使用账号
 */
public class FaceAndSmsStopActivity extends IdentityBaseActivity {

    @Override
    protected String getLevelText() {
        return getString(R.string.identity_level_c);
    }

    @Override
    protected String getTypeTitle() {
        return getString(R.string.identity_face_and_sms);
    }

    @Override
    public boolean isFaceVisible() {
        return true;
    }

    @Override
    protected String getSubmitText() {
        return getString(R.string.identity_click_face);
    }

    /**
     * After a face capture this marks the face as ready, starts the countdown and switches the
     * button to the check step.
     */
    private void buildIdentityItems() {
        faceReady = true;
        startCountdown();
        ivFaceReady.setVisibility(View.VISIBLE);
        btnSubmit.setText(getString(R.string.identity_check));

    }

    /**
     * An empty code shows a toast and stops before any request is made.
     */
    private void hasCameraPermission() {
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.account_code_required));
            return;
        }
        showLoading(" ");
        // Sends the stored faceResult and verificationCode with the code; the loading dialog is
        // closed in onFinish.
        ApiClient.getInstance().getApi().stopFaceAndSms(faceResult, code, verificationCode).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {

            @Override
            public void onSuccess(String entity) {
                // The success screen opens before FINISHED is posted, and then this activity
                // finishes.
                IdentitySuccessActivity.start(context, IdentityActionType.FaceAndSMSStop);
                RxBus.getInstance().post(new IdentityChangedEvent(IdentityEventType.FINISHED));
                finish();
            }

            @Override
            public void onError(int code, ExceptionHandle.ApiException exception) {
                super.onError(code, exception);
                showApiError(code, exception);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    @Override
    public void setFaceResult(String faceResult) {
        // The result must be stored by super before buildIdentityItems enables the check step.
        super.setFaceResult(faceResult);
        buildIdentityItems();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Taps are throttled to one per second; the faceReady flag decides between face capture
        // and code submit.
        com.jakewharton.rxbinding2.view.RxView.clicks(btnSubmit).throttleFirst(1L, TimeUnit.SECONDS).compose(bindLifecycle()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (!faceReady) {
                    submit();
                } else {
                    hasCameraPermission();
                }
            }
        });
    }


    @Override
    protected void bindViews() {
        super.bindViews();

    }
}
