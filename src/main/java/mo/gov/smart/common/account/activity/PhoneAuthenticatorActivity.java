/*
 * Verifies a phone number with an SMS code and returns the resulting token to the caller. The
 * get-code button validates the phone, disables itself, requests the SMS and runs a countdown in
 * one chain. The submit button checks that both fields are filled before sending them for
 * verification. On success the mobile number and JWT go back as extras with RESULT_OK. The
 * countdown chain is kept in countdownDisposable and disposed in onDestroy, and countdownReset
 * cuts the running countdown short when the SMS request fails.
 */
package mo.gov.smart.common.account.activity;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.model.MobileToken;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.api.ApiClient2;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.util.ToastUtils;

import retrofit2.Response;

public class PhoneAuthenticatorActivity extends CustomActivity {
    @BindView(R.id.edit_phone)
    EditText phoneEditText;

    @BindView(R.id.edit_code)
    EditText codeEditText;

    @BindView(R.id.btn_sent)
    FancyButton getCodeButton;

    @BindView(R.id.btn_submit)
    FancyButton submitButton;

    /**
     * Length of the countdown in seconds, used for the starting label and as the take() bound.
     * Being static, it is shared by every instance.
     */
    private static int countdownSeconds = 120;

    /**
     * Holds the whole get-code click subscription, not a single countdown. Disposing it stops the
     * button from reacting at all.
     */
    private Disposable countdownDisposable;

    /**
     * Emitting on this ends the running interval through takeUntil, while the outer click
     * subscription stays alive for the next tap.
     */
    private final PublishSubject<Object> countdownReset = PublishSubject.create();

    /**
     * Relies on the flatMap in bindViews to have checked that both fields are non-empty. The
     * loading indicator shown here is dismissed in onNext or onError.
     */
    private void submitPhoneAuth() {
        LogUtil.log(logTag, "doSubmit");

        final String phoneNumber = phoneEditText.getText().toString();
        String authCode = codeEditText.getText().toString();

        showLoading(context.getString(R.string.loading));
        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // can touch views. bindToLifecycle drops the reply if the activity goes away first.
        ApiClient2.getInstance().getService().verifyMobileCode(phoneNumber, authCode)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MobileToken>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MobileToken token) {
                        dismissLoading();
                        finishWithToken(token);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError(logTag, "request", e);
                        // A failed check clears only the code field, so the user enters a new code
                        // for the same phone.
                        codeEditText.setText("");
                        ToastUtils.show(context, R.string.account_phone_auth_error);

                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The "common" and text arguments are sent unchanged. A reply with an error status still
     * arrives in onNext and only shows a toast while the countdown keeps running. Only a failed
     * call reaches onError.
     */
    private void requestSmsCode(String phone) {
        showLoading(context.getString(R.string.loading));
        ApiClient2.getInstance().getService().requestMobileCode("common", phone, "Request mobile otp")
                .subscribeOn(Schedulers.io())
                .compose(PhoneAuthenticatorActivity.this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<Void> response) {
                        // isSuccessful is true for a 2xx status.
                        if (response.isSuccessful()) {
                            ToastUtils.show(context, R.string.account_code_send_success);
                        } else {
                            ToastUtils.show(context, R.string.account_code_send_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(context, R.string.account_code_send_error);

                        // This ends only the current countdown, so the get-code button keeps
                        // responding after an error.
                        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                            countdownReset.onNext(Boolean.TRUE);
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(context.getString(R.string.account_auth_get_code));
                        }

                        dismissLoading();

                    }

                    @Override
                    public void onComplete() {
                        // onNext never dismisses the loading indicator, so that is left to
                        // onComplete after a reply, or to onError.
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The get-code chain is not bound to the lifecycle, unlike the submit chain, so disposing
        // it here stops interval ticks from updating the button after destroy.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }

        super.onDestroy();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // The flatMap turns an invalid tap into an empty stream, so submitPhoneAuth only sees
        // valid taps. The phone is checked first, so when both fields are empty only the phone
        // error shows.
        RxView.clicks(submitButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(PhoneAuthenticatorActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
                            phoneEditText.requestFocus();
                            phoneEditText.setError(context.getString(R.string.account_phone_required));
                            return Observable.empty();
                        }
                        if (TextUtils.isEmpty(codeEditText.getText().toString())) {
                            codeEditText.requestFocus();
                            codeEditText.setError(context.getString(R.string.account_code_required));
                            return Observable.empty();
                        }

                        // Both errors are cleared only once both fields pass.
                        phoneEditText.setError(null);
                        codeEditText.setError(null);

                        return Observable.just(true);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submitPhoneAuth();
                    }
                });

        // Each valid tap disables the button, sends the SMS request and then feeds countdown
        // values to the main thread, where the label is updated.
        countdownDisposable = RxView.clicks(getCodeButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object o) throws Exception {
                        if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
                            phoneEditText.requestFocus();
                            phoneEditText.setError(context.getString(R.string.account_phone_required));
                            return Observable.empty();
                        }

                        phoneEditText.setError(null);

                        return Observable.just(true);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Object o) throws Exception {
                        // Disabling the button before the request keeps further taps from starting
                        // another countdown until this one reaches 0 or is reset.
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(context.getString(R.string.account_request_code_remain, "" + countdownSeconds));

                        String phone = phoneEditText.getText().toString();
                        requestSmsCode(phone);

                        // emits the remaining seconds, ending with 0
                        return Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                                .take(countdownSeconds)
                                .takeUntil(countdownReset)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(Long aLong) throws Exception {
                                        // The tick index starts at 0. With 120 seconds, the first
                                        // tick after one second gives 119, and the 120th tick
                                        // (index 119) gives 0, where take(120) ends the stream.
                                        return countdownSeconds - (aLong + 1);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Reaching 0 re-enables the button and restores its label. Any other value
                        // shows the remaining seconds.
                        if (aLong == 0) {
                            getCodeButton.setEnabled(true);
                            getCodeButton.setText(context.getString(R.string.account_auth_get_code));
                        } else {
                            getCodeButton.setText(context.getString(R.string.account_request_code_remain, aLong + ""));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the click subscription, and here it is only logged.
                        LogUtil.logError(logTag, "CountTime", throwable);
                    }
                });
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_auth_phone, true, context.getString(R.string.account_phone_auth));
    }

    public static void start(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhoneAuthenticatorActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this activity in the task to the front
        // instead of starting a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The caller must read the exact keys "extra_varify_mobile" and "extra_varify_token".
     */
    private void finishWithToken(MobileToken token) {
        Intent intent = new Intent();

        intent.putExtra("extra_varify_mobile", token.getMobile());
        intent.putExtra("extra_varify_token", token.getJwt());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
