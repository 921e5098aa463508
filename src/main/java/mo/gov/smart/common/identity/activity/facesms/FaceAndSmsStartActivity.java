package mo.gov.smart.common.identity.activity.facesms;

import android.content.Context;
import android.content.Intent;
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
 * 开始使用账号
 */
public class FaceAndSmsStartActivity extends IdentityBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceAndSmsStartActivity.class));
    }

    @Override
    protected String getLevelText() {
        return "";
    }

    @Override
    protected String getTypeTitle() {
        return "";
    }

    @Override
    public boolean isFaceVisible() {
        return true;
    }

    @Override
    public boolean isExtraVisible() {
        return false;
    }

    @Override
    protected String getSubmitText() {
        return getString(R.string.identity_click_face);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.identity_start_face_and_sms);
    }

    /**
     * Called after a face capture: marks the face as ready, starts the countdown, shows the ready
     * icon and relabels the button so the next tap submits the code.
     */
    private void buildIdentityItems() {
        faceReady = true;
        startCountdown();
        ivFaceReady.setVisibility(View.VISIBLE);
        btnSubmit.setText(getString(R.string.identity_check));

    }

    /**
     * Requires a non-empty code; an empty field shows a toast and sends nothing.
     */
    private void hasCameraPermission() {
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.account_code_required));
            return;
        }
        showLoading(" ");
        // faceResult and verificationCode are inherited fields, and faceResult is set by
        // super.setFaceResult before this can run.
        ApiClient.getInstance().getApi().startFaceAndSms(faceResult, code, verificationCode).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {

            @Override
            public void onSuccess(String entity) {
                IdentitySuccessActivity.start(context, IdentityActionType.FaceAndSMS);
                RxBus.getInstance().post(new IdentityChangedEvent(IdentityEventType.FINISHED));
                finish();
            }

            @Override
            public void onError(int code, ExceptionHandle.ApiException exception) {
                super.onError(code, exception);
                // When the server reports FACIAL_FAILED, the face mode is shown again so the user
                // can retake the face, and the error is still shown.
                if (TextUtils.equals("FACIAL_FAILED", exception.error)) {
                    showFaceMode();
                }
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
        // super stores the face result before the screen switches to code entry.
        super.setFaceResult(faceResult);
        buildIdentityItems();
    }

    @Override
    protected void initViews() {
        super.initViews();
        com.jakewharton.rxbinding2.view.RxView.clicks(btnSubmit).throttleFirst(1L, TimeUnit.SECONDS).compose(bindLifecycle()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The first tap starts a face capture; once faceReady is set, taps submit the code
                // instead.
                if (!faceReady) {
                    submit();
                } else {
                    hasCameraPermission();
                }
            }
        });
    }
}
