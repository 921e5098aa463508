package mo.gov.smart.common.identity.activity.face;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
import mo.gov.smart.common.session.service.AuthService;

/**
 * Confirms a scanned session by face; the face result is sent as qrCode with the session id from
 * the launching intent.
 */
public class FaceUseByQrCodeActivity extends IdentityBaseActivity {

    /**
     * Both fields start empty, so authSession gets empty strings if called before they are set.
     */
    private String qrCode = "";

    String sessionId = "";

    private void buildIdentityItems() {
        showLoading(" ");
        // On success only the success screen opens; no FINISHED event is posted here.
        AuthService.getInstance().authSession(qrCode, sessionId).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {

            @Override
            public void onSuccess(String entity) {
                IdentitySuccessActivity.start(context, IdentityActionType.SCANQrCodeSuccess);
                finish();
            }

            @Override
            public void onError(int code, ExceptionHandle.ApiException exception) {
                // Errors are logged with the code before being shown to the user.
                LogUtil.error(logTag, "authSession:" + code, exception);
                showApiError(code, exception);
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
    protected String getTypeTitle() {
        return getString(R.string.identity_face);
    }

    @Override
    public boolean isFaceVisible() {
        return true;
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
    protected void initViews() {
        super.initViews();
        com.jakewharton.rxbinding2.view.RxView.clicks(btnSubmit).throttleFirst(1L, TimeUnit.SECONDS).compose(bindLifecycle()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submit();
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        super.loadData();
        Intent intent = getIntent();
        // With no SESSION_ID extra the activity stays open with sessionId empty; only a present
        // but empty extra closes it.
        if ((intent != null) && (intent.hasExtra("SESSION_ID"))) {
            sessionId = intent.getStringExtra("SESSION_ID");
            if (TextUtils.isEmpty(sessionId)) {
                finish();
            }
        }

    }

    public static void start(Context context, String sessionId) {
        Intent intent = new Intent(context, FaceUseByQrCodeActivity.class);
        intent.putExtra("SESSION_ID", sessionId);
        context.startActivity(intent);
    }

    @Override
    public void setFaceResult(String faceResult) {
        // The face result is stored as qrCode before the request that reads it.
        qrCode = faceResult;
        buildIdentityItems();
    }
}
