package mo.gov.smart.common.identity.activity.facesms;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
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
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.service.identity.AuthService;
import mo.gov.smart.common.util.ToastUtils;

/**
 * 生物识别与短讯验证
 */
public class FaceAndSmsUseByQrCodeActivity extends IdentityBaseActivity {

    /**
     * Opens this screen for one QR-code session; the id travels as the "SESSION_ID" extra and is
     * read back in loadData.
     */
    public static void start(Context context, String sessionId) {
        Intent intent = new Intent(context, FaceAndSmsUseByQrCodeActivity.class);
        intent.putExtra("SESSION_ID", sessionId);
        context.startActivity(intent);
    }

    /**
     * Starts empty so it is never null; it only changes when the launching intent carries
     * "SESSION_ID".
     */
    String sessionId = "";

    @Override
    protected void loadData() {
        super.loadData();
        Intent intent = getIntent();
        if ((intent !=null) && (intent.hasExtra("SESSION_ID"))) {
            sessionId = intent.getStringExtra("SESSION_ID");
            // A present but empty session id closes the screen, because the authSession request
            // needs one. If the extra is missing altogether, the screen stays open with the empty
            // default.
            if (TextUtils.isEmpty(sessionId)) finish();
        }

    }

    @Override
    protected String getLevelText() {
        return getString(R.string.identity_level_c);
    }

    @Override
    protected String getSubmitText() {
        return getString(R.string.identity_click_face);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.identity_title);
    }

    @Override
    protected String getTypeTitle() {
        return getString(R.string.identity_face_and_sms);
    }

    @Override
    public boolean isFaceVisible() {
        return true;
    }

    private void buildIdentityItems() {
        hasCameraPermission();
    }

    /**
     * Despite the name, nothing is checked here. It marks the face step done, starts the countdown
     * and switches the button to the check action.
     */
    private void hasCameraPermission() {
        faceReady = true;
        startCountdown();
        ivFaceReady.setVisibility(View.VISIBLE);
        btnSubmit.setText(getString(R.string.identity_check));

    }

    @Override
    protected void initViews() {
        super.initViews();
        RxView.clicks(btnSubmit).throttleFirst(1L, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The same button has two roles. Before a face result exists it starts
                        // face recognition; after that it submits the face result and the entered
                        // code.
                        if (faceReady) startLivenessCheck();
                        else startFaceRecognition();
                    }
                });
    }

    private void startLivenessCheck() {
        String code = etCode.getText().toString();
        // Stops here without calling the server when no code has been typed.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.account_code_required));
            return;
        }
        showLoading( " " );
        AuthService.getInstance().authSession(faceResult, sessionId, code, verificationCode)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        IdentitySuccessActivity.start(context, IdentityActionType.SCANQrCodeSuccess);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, ExceptionHandle.ApiException e) {
                        LogUtil.error(logTag, "authSession:" + errorCode, e);
                        // A facial failure sends the user back to face mode so they can capture
                        // again. The API error is still shown after that.
                        if (TextUtils.equals("FACIAL_FAILED" , e.error)) showFaceMode();
                        showApiError(errorCode, e);
                    }

                    @Override
                    public void onFinish() {
                        // Runs for both success and error, so the loading dialog is always
                        // dismissed.
                        dismissLoading();
                    }
                });
    }

    @Override
    public void setFaceResult(String face) {
        super.setFaceResult(face);
        buildIdentityItems();
    }
}
