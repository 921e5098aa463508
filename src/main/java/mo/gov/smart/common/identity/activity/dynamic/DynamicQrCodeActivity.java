/*
 * Shows a one-time QR code fetched from the identity API and waits for the server to confirm it
 * before storing the matching credentials. loadData calls loadDynamicCode, which reads an id and a
 * secret from the returned URI string. showQrCode renders the id as a bitmap on a worker thread,
 * while pollVerification queries the status of the same id. A VERIFIED status leads to
 * saveMelvaVo, which stores the secret and id in MelvaVoStore and closes the screen. A failed
 * fetch opens a dialog that either restarts the whole flow or finishes. Each Rx chain is bound to
 * the DESTROY event, so its callbacks stop once the activity is destroyed.
 */
package mo.gov.smart.common.identity.activity.dynamic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle2.android.ActivityEvent;

import dev.utils.app.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.api.ApiClient2;
import mo.gov.smart.common.network.callback.ApiObserver;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.token.api.HUFService;
import mo.gov.smart.common.token.store.MelvaVoStore;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.util.DialogUtils;
import mo.gov.smart.common.util.ToastUtils;

public class DynamicQrCodeActivity extends CustomActivity{
    @BindView(R.id.iv_code)
    ImageView ivCode;

    private void loadDynamicCode() {
        showLoading(" ");
        // The request runs on the io scheduler and its callbacks arrive on the main thread, where
        // the views and dialogs are touched.
        ApiClient.getInstance().getIdentityApi().requestDynamicCode()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // An empty result, or one lacking either parameter, shows no code and
                        // starts no polling.
                        if (!TextUtils.isEmpty(result)) {
                            // The result is read as a URI with query parameters: for a result
                            // ending in ?id=42&secret=s1, id is "42" and secret is "s1".
                            Uri uri = Uri.parse(result);
                            String id = uri.getQueryParameter("id");
                            String secret = uri.getQueryParameter("secret");
                            // Both values are required. The id is what the QR code shows and what
                            // the status query uses, and the secret is what gets stored once
                            // verified.
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(secret)) {
                                showQrCode(id);
                                pollVerification(id, secret);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, ExceptionHandle.ApiException apiException) {
                        super.onError(errorCode, apiException);
                        LogUtil.error(logTag, "error" + apiException.message, apiException);
                        // After logging, the user chooses between retrying and leaving the screen.
                        showRetryDialog();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
    }

    /**
     * The first listener dismisses the dialog and calls loadDynamicCode again, which shows the
     * loading view and requests a new code. The second listener dismisses the dialog and finishes
     * the activity.
     */
    private void showRetryDialog() {
        DialogUtils.showConfirmDialog(this, getString(R.string.identity_start_dynacmic), getString(R.string.identity_creat_failure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadDynamicCode();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DynamicQrCodeActivity.this.finish();
                    }
                }
        );
    }

    /**
     * The encoder is synchronous, so it runs on a new thread and only the Glide load into ivCode
     * happens on the main thread. The side is half the screen width, truncated: a 1080-pixel-wide
     * screen gives a 540-pixel code, and so does a 1081-pixel one. Observable.just(new Object())
     * only triggers the map once.
     */
    private void showQrCode(String url) {
        Observable.just(new Object())
                .map(o -> QRCodeEncoder.syncEncodeQRCode(url, (int) (ScreenUtils.getScreenWidth(context) * 0.5)))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        Glide.with(context).load(bitmap).into(ivCode);

                    }
                });

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Starts the code request after the base class step, each time loadData runs.
        loadDynamicCode();
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_dynamic_qrcode, true, getString(R.string.identity_dynamic_password));
    }

    /**
     * Called once verification succeeds. It adds the secret and id to MelvaVoStore, confirms with
     * a toast, then closes the screen.
     */
    private void saveMelvaVo(String secret, String id) {
        MelvaVoStore.getInstance().add(secret, id);
        ToastUtils.show(getString(R.string.identity_start_password));
        finish();
    }

    // Polls the status every 5 seconds until the server reports the code as verified.
    private void pollVerification(String id, String secret) {
        ApiClient2.getInstance().create("https://api.example/identity/", HUFService.class)
                .queryStatus(id)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public Observable<String> apply(String response) throws Exception {
                        LogUtil.debug(logTag, "response:" + response + " id:" + id);
                        if (TextUtils.equals(response, "\"PENDING\"")) {
                            return Observable.error(new RuntimeException("PENDING"));
                        } else if (TextUtils.equals("\"VERIFIED\"", response)) {
                            return Observable.just(secret);
                        } else {
                            return Observable.error(new RuntimeException("response == null"));
                        }
                    }
                })
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        // Every error is turned into a five-second timer, whether it comes from a
                        // PENDING status, an unknown status or a failed request. When the timer
                        // fires, the chain resubscribes and queryStatus is sent again for the same
                        // id.
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                LogUtil.warn(logTag, throwable.getMessage());
                                return Observable.timer(5, TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.debug(logTag, "\u6aa2\u67e5\u6210\u529f\uff1a");
                        saveMelvaVo(secret, id);
                    }

                    @Override
                    public void onError(int errorCode, ExceptionHandle.ApiException apiException) {
                        super.onError(errorCode, apiException);
                        LogUtil.error(logTag, "errorCode:" + apiException.message, apiException);
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.debug(logTag, "onFinch");
                    }
                });
    }

    /**
     * Launches the screen with no extras; everything it needs comes from the API.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DynamicQrCodeActivity.class));
    }
}
