package mo.gov.smart.common.identity.activity;

import android.content.Intent;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.account.model.BaseProfile;
import mo.gov.account.model.PrivateEntityProfile;
import mo.gov.account.model.PublicEntityProfile;
import mo.gov.account.model.UserProfile;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.facial.activity.LivenessActivity;
import mo.gov.smart.common.facial.util.OrientationResolver;
import mo.gov.smart.common.facial.util.ScreenDisplayHelper;
import mo.gov.smart.common.identity.adapter.IdentityDialogAdapter;
import mo.gov.smart.common.identity.enums.IdentityType;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.service.auth.AuthService;
import mo.gov.smart.common.storage.preference.flag.PermissionRationaleState;
import mo.gov.smart.common.util.DialogUtils;
import mo.gov.smart.common.util.ToastUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shared identity-verification screen. Subclasses supply the level and type title and opt into
 * sections through the is*Visible, isSmsAutoSend and hasOtherOption hooks, which initViews2 reads
 * once, right after view binding.
 */
public abstract class IdentityBaseActivity extends CustomActivity implements EasyPermissions.PermissionCallbacks {

    public String faceResult = "";
    public String verificationCode = "";
    public boolean faceSelected = false;
    @BindView(R.id.tv_other)
    public TextView tvOther;
    @BindView(R.id.sms_group)
    public Group mSmsGroup;
    @BindView(R.id.pin_group)
    public Group mPinGroup;
    @BindView(R.id.face_group)
    public Group mFaceGroup;
    @BindView(R.id.dynamic_use_group)
    public Group mDynamicUseGroup;

    @BindView(R.id.extra_group)
    public Group mExtraGroup;
    @BindView(R.id.tv_type_title)
    public TextView tvTypeTitle;
    @BindView(R.id.tv_level)
    public TextView tvLevel;

    @BindView(R.id.btn_submit)
    public FancyButton btnSubmit;
    @BindView(R.id.iv_face_ready)
    public ImageView ivFaceReady;
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.btn_get_code)
    public FancyButton btnGetCode;
    @BindView(R.id.iv_face)
    public AppCompatImageView ivFace;

    /**
     * Length of one resend countdown in seconds. The countdown emits 119 down to 0 and re-enables
     * the button when it reaches 0.
     */
    private static int countdownSeconds = 120;
    private Disposable countdownDisposable;

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity, true, getTitleText());
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Runs after super.bindViews() because every section toggled here uses the bound fields,
        // which are still null before binding.
        initViews2();
    }

    protected void initViews2() {
        if (hasOtherOption()) {
            tvOther.setVisibility(View.VISIBLE);
            // The label is wrapped in underline markup and passed through Html.fromHtml so it
            // reads as a link.
            tvOther.setText(Html.fromHtml("<u>" + getString(R.string.identity_selected_other) + "<u/>"));

            // throttleFirst drops repeated taps within one second, so a fast double tap opens only
            // one dialog. bindToLifecycle ends the click stream with the activity.
            com.jakewharton.rxbinding2.view.RxView.clicks(tvOther)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            showToolsDialog();
                        }
                    });
        }

        if (isSmsAutoSend()) {
            startCountdown();
        }

        if (isPinVisible()) {
            mPinGroup.setVisibility(View.VISIBLE);
        }

        if (isDynamicUseVisible()) {
            mDynamicUseGroup.setVisibility(View.VISIBLE);
        }

        if (isFaceVisible()) {
            mFaceGroup.setVisibility(View.VISIBLE);
        }

        // The extra group is visible by default and is only hidden here. When it stays, the type
        // title is hidden if the subclass returns an empty one, so no blank line is shown.
        if (!isExtraVisible()) {
            mExtraGroup.setVisibility(View.GONE);
        } else {
            tvLevel.setText(getString(R.string.identity_level, getLevelText()));
            if (!TextUtils.isEmpty(getTypeTitle())) {
                tvTypeTitle.setText(getTypeTitle());
            } else {
                tvTypeTitle.setVisibility(View.GONE);
            }
        }
        btnSubmit.setText(getSubmitText());

        // The phone number comes from the stored profile and cannot be edited. It is the number
        // the code is requested for, so the screen shows where it will be sent.
        etPhone.setText(getProfilePhone());
        etPhone.setEnabled(false);
    }

    /**
     * Entries shown in the verification tool dialog, grouped by level.
     */
    private List<IdentityDialogAdapter.IdentityItem> buildIdentityItems() {
        // Header rows use size 10 and carry no IdentityType. Selectable rows use size 12 with a
        // type. The first constructor argument differs per row, and the adapter decides what it
        // means.
        List<IdentityDialogAdapter.IdentityItem> results = new ArrayList<>();
        results.add(new IdentityDialogAdapter.IdentityItem(0, getString(R.string.identity_level_a), 10));
        results.add(new IdentityDialogAdapter.IdentityItem(0, getString(R.string.identity_pin), 12, IdentityType.PIN));
        results.add(new IdentityDialogAdapter.IdentityItem(0, getString(R.string.identity_sms), 12, IdentityType.MOBILE_OTP));
        results.add(new IdentityDialogAdapter.IdentityItem(0, getString(R.string.identity_level_b), 10));
        results.add(new IdentityDialogAdapter.IdentityItem(1, getString(R.string.identity_dynamic_password), 12, IdentityType.SOFT_TOKEN));
        results.add(new IdentityDialogAdapter.IdentityItem(0, getString(R.string.identity_face), 12, IdentityType.FACIAL));
        results.add(new IdentityDialogAdapter.IdentityItem(1, getString(R.string.identity_level_c), 10));
        results.add(new IdentityDialogAdapter.IdentityItem(1, getString(R.string.identity_face_and_sms), 12, IdentityType.FACIAL_ADVANCE));
        results.add(new IdentityDialogAdapter.IdentityItem(0, getString(R.string.identity_level_d), 10));
        results.add(new IdentityDialogAdapter.IdentityItem(0, getString(R.string.identity_record), 12, IdentityType.AuthenticationRecord));

        return results;
    }

    /**
     * 选择其他验证方式
     */
    private void showToolsDialog() {
        final IdentityDialogAdapter adapter = new IdentityDialogAdapter(context, buildIdentityItems());
        // Builds a list dialog with a cancel button that only dismisses it. Choosing an entry is
        // handled by the adapter.
        MaterialDialog.d builder = new MaterialDialog.d(context);
        builder.d(R.string.identity_select_tools);
        builder.b(R.string.cancel);
        builder.b(new MaterialDialog.k() {
            @Override
            public void a(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.a(adapter, new LinearLayoutManager(context));

        MaterialDialog dialog = builder.a();

        dialog.g().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int count = parent.getChildAdapterPosition(view);
                IdentityDialogAdapter adapterInner = adapter;
                // no divider below the last item
                if (adapterInner != null && adapterInner.getItemCount() == ++count) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        dialog.g().setBackgroundColor(getResources().getColor(R.color.lightGreen));
        dialog.show();
    }

    public void showFaceMode() {
        // Switching to face mode clears any earlier face selection and hides the ready marker, so
        // a new liveness capture is needed before submitting.
        faceSelected = false;
        mFaceGroup.setVisibility(View.VISIBLE);
        mSmsGroup.setVisibility(View.GONE);
        ivFaceReady.setVisibility(View.GONE);
        btnSubmit.setText(getSubmitText());
    }

    /**
     * Returns an empty string when no profile is loaded or the profile is of some other type. For
     * the three known types it returns whatever the getter yields, which may be null.
     */
    public String getProfilePhone() {
        BaseProfile profile = UserManager.getInstance().getProfile();
        if (null == profile) {
            return "";
        }

        String contactPhone = "";
        if (profile instanceof UserProfile) {
            contactPhone = ((UserProfile) profile).getMobile();
        } else if (profile instanceof PublicEntityProfile) {
            contactPhone = ((PublicEntityProfile) profile).getContactPhone();
        } else if (profile instanceof PrivateEntityProfile) {
            contactPhone = ((PrivateEntityProfile) profile).getContactPhone();
        }

        return contactPhone;
    }

    protected String getSubmitText() {
        return getString(R.string.identity_check);
    }

    protected String getTitleText() {
        return getString(R.string.identity_title);
    }

    protected abstract String getLevelText();

    protected abstract String getTypeTitle();

    public boolean isSmsAutoSend() {
        return false;
    }

    public boolean isPinVisible() {
        return false;
    }

    public boolean isDynamicUseVisible() {
        return false;
    }

    public boolean isFaceVisible() {
        return false;
    }

    public boolean isExtraVisible() {
        return true;
    }

    public boolean hasOtherOption() {
        return false;
    }

    public void startCountdown() {
        // Each throttled tap on the get-code button disables the button, sends a code and starts a
        // new interval. Because of flatMap, a second tap's countdown would run alongside the first
        // one. The button is disabled to keep that from happening.
        Observable countdownObservable = com.jakewharton.rxbinding2.view.RxView.clicks(btnGetCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        return Observable.just(true);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Object o) throws Exception {
                        btnGetCode.setEnabled(false);
                        btnGetCode.setText(context.getString(R.string.identity_seconds_remaining, "" + countdownSeconds));
                        String phone = getProfilePhone();
                        sendVerificationCode(phone);
                        // Ticks run on the io scheduler, and observeOn below moves them back to
                        // the main thread before any button text changes.
                        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(countdownSeconds)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        // aLong counts up from 0, so the first tick shows 119 and
                                        // the last one, aLong 119, shows 0.
                                        return (countdownSeconds - (aLong + 1));
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        Consumer countdownObserverInner = new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (aLong == 0) {
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText(context.getString(R.string.account_auth_get_code));
                } else {
                    btnGetCode.setText(context.getString(R.string.identity_seconds_remaining, "" + aLong));
                }
            }
        };
        // The disposable is kept so a failed send can cancel the running countdown and onDestroy
        // can release it.
        countdownDisposable = countdownObservable
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(countdownObserverInner);
        // The SMS input group is only shown once the countdown wiring exists.
        mSmsGroup.setVisibility(View.VISIBLE);
    }

    private void sendVerificationCode(String phone) {
        showLoading(context.getString(R.string.loading));
        AuthService service = ApiClient.getInstance().getAuthService();
        Observable<String> observable;
        // The first request has no verification code and asks for a new one. After the server
        // returns a code, later sends use it as the handle for a resend.
        if (TextUtils.isEmpty(verificationCode)) {
            observable = service.requestCode();
        } else {
            observable = service.resendCode(verificationCode);
        }

        observable.subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // On a resend, success is reported without checking the response. On a
                        // first request, an empty response counts as failure and leaves
                        // verificationCode empty, so the next tap asks for a new code again.
                        if (!TextUtils.isEmpty(verificationCode)) {
                            ToastUtils.show(context, R.string.account_code_send_success);
                        } else if (!TextUtils.isEmpty(s)) {
                            verificationCode = s;
                            ToastUtils.show(context, R.string.account_code_send_success);
                        } else {
                            ToastUtils.show(context, R.string.account_code_send_error);
                        }
                    }

                    @Override
                    public void onFailure(int code, ExceptionHandle.ApiException e) {
                        super.onFailure(code, e);
                        LogUtil.log(logTag, "e.message", e);
                        if (!TextUtils.isEmpty(e.message)) {
                            ToastUtils.show(context, e.message);
                        } else {
                            ToastUtils.show(context, R.string.account_code_send_error);
                        }

                        // On failure the active countdown is stopped and the button restored.
                        // startCountdown then adds a fresh click subscription, so the user can tap
                        // again without waiting out the timer.
                        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                            countdownDisposable.dispose();

                            btnGetCode.setEnabled(true);
                            btnGetCode.setText(context.getString(R.string.account_auth_get_code));
                            startCountdown();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The loading indicator is dismissed in onFinish.
                        dismissLoading();
                    }
                });
    }

    public void askCameraPermission() {
        requestCameraPermission();
    }

    private boolean hasCameraPermission() {
        String[] perms = {"android.permission.CAMERA"};
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * Also re-invoked by EasyPermissions once request 1005 is granted. The camera alone decides
     * whether liveness can start, even though storage permissions are requested with it.
     */
    @AfterPermissionGranted(1005)
    public void requestCameraPermission() {
        if (hasCameraPermission()) {
            startLivenessCheck();
        } else {
            String[] perms = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            // The settings dialog is shown only after the permissions have been asked at least
            // once. Otherwise a never-asked permission would look permanently denied.
            if (PermissionRationaleState.isRequested() && EasyPermissions.somePermissionPermanentlyDenied(this, Arrays.asList(perms))) {
                DialogUtils.showPermissionSettings(this, getString(R.string.picker_permission_camera_failure), 1005);
            } else {
                PermissionRationaleState.setRequested(Boolean.valueOf(true));
                EasyPermissions.requestPermissions(this, getString(R.string.qrcode_camera_permission), 1005, perms);
            }
        }
    }

    private void startLivenessCheck() {
        Intent intent;
        if (ScreenDisplayHelper.isLandscape(context)) {
            intent = LivenessActivity.newIntent(this);
        } else {
            intent = LivenessActivity.newIntent(this);
        }
        intent.putExtra("ORIENTATION_TYPE_NAME", new OrientationResolver(this).getOrientationType());
        // Request code 111 must match the check in onActivityResult.
        startActivityForResult(intent, 111);
    }

    public void setFaceResult(String faceResult) {
        this.faceResult = faceResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 111 from the liveness screen counts as a completed capture. An
        // empty or missing "data" extra is reported as a face failure and leaves faceResult as it
        // was.
        if (requestCode == 111 && resultCode == 111) {
            String result = "";
            if (data != null) {
                result = (String) data.getSerializableExtra("data");
            }
            if (TextUtils.isEmpty(result)) {
                ToastUtils.show(getString(R.string.identity_face_failure));
            } else {
                setFaceResult(result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so no tick touches views after teardown.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1005) {
            EasyPermissions.somePermissionPermanentlyDenied(this, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1005 && hasCameraPermission()) {
            startLivenessCheck();
        }
    }

    public void showApiError(int code, ExceptionHandle.ApiException e) {
        // Known server error codes show the server's own message. Other errors above 1000 use the
        // exception message. Anything else shows a generic text with the error code added.
        if (TextUtils.equals("IDENTIFICATION_NOT_FOUND", e.error)
                || TextUtils.equals("IDENTIFICATION_EXPIRED", e.error)
                || TextUtils.equals("IDENTIFICATION_USED", e.error)
                || TextUtils.equals("ACCOUNT_MISMATCHED", e.error)
                || TextUtils.equals("TOKEN_NOT_FOUND", e.error)
                || TextUtils.equals("TOKEN_INVALID", e.error)
                || TextUtils.equals("FACIAL_FAILED", e.error)
                || TextUtils.equals("OTP_INCORRECT", e.error)
                || TextUtils.equals("ENTITY_NOT_FOUND", e.error)) {
            DialogUtils.showMessage(this, e.message);
        } else if (e.code > 1000) {
            DialogUtils.showMessage(this, e.getMessage());
        } else {
            DialogUtils.showMessage(this, getString(R.string.identity_auth_failed, e.error));
        }
    }
}
