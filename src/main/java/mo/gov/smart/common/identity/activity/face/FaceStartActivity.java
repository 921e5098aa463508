package mo.gov.smart.common.identity.activity.face;

import android.content.Context;
import android.content.Intent;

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
import lib.common.base.bus.RxBus;

/**
 * 开始使用账号
 */
public class FaceStartActivity extends IdentityBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceStartActivity.class));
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
        return getString(R.string.identity_start_face);
    }

    @Override
    public void setFaceResult(String faceResult) {
        // The loading dialog is closed in onFinish, which runs on success and on error.
        showLoading(" ");
        // The request runs on the io scheduler and its result is handled on the main thread; it is
        // dropped if the activity is destroyed first.
        ApiClient.getInstance().getApi().startFace(faceResult).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<String>() {

            @Override
            public void onSuccess(String entity) {
                // The success screen is opened before the FINISHED event is posted, so any
                // listening settings screen closes behind it.
                IdentitySuccessActivity.start(context, IdentityActionType.Face);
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
    protected void initViews() {
        super.initViews();
        // throttleFirst keeps only the first tap in each 1-second window, so a double tap does not
        // start two face captures.
        com.jakewharton.rxbinding2.view.RxView.clicks(btnSubmit).throttleFirst(1L, TimeUnit.SECONDS).compose(bindLifecycle()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object next) throws Exception {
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
        // The SESSION_ID extra is read but its value is not stored or used.
        if ((intent != null) && (intent.hasExtra("SESSION_ID"))) {
            intent.getStringExtra("SESSION_ID");
        }
    }
}
