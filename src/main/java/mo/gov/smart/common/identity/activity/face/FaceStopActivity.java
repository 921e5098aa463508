package mo.gov.smart.common.identity.activity.face;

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
public class FaceStopActivity extends IdentityBaseActivity {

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

    /**
     * Sends the face result to stopFace; on success the settings screen is closed through the
     * FINISHED event.
     */
    @Override
    public void setFaceResult(String faceResult) {
        showLoading(" ");
        ApiClient.getInstance().getApi().stopFace(faceResult).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {

            @Override
            public void onSuccess(String entity) {
                // FINISHED is posted first, then a toast is shown, then the success screen opens
                // before this activity finishes.
                RxBus.getInstance().post(new IdentityChangedEvent(IdentityEventType.FINISHED));
                ToastUtils.show(getString(R.string.identity_stop_face_success));
                IdentitySuccessActivity.start(context, IdentityActionType.FaceStop);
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
    protected void initViews() {
        super.initViews();
        // Taps are throttled to one per second and unsubscribed on DESTROY.
        com.jakewharton.rxbinding2.view.RxView.clicks(btnSubmit).throttleFirst(1L, TimeUnit.SECONDS).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                submit();
            }
        });
    }


    @Override
    protected void bindViews() {
        super.bindViews();
    }
}
