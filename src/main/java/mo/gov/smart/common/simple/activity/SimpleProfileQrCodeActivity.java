/*
 * Shows a QR code for a profile number, together with the holder's names, a tag line, a live clock
 * and a header whose background follows the account type. The intent carries the data: start
 * passes only the code, while startWithAccount also passes an Account and a payload flag. With the
 * flag, createQrCode asks AccountHelper for a token and encodes that token, then arms
 * scheduleExpiry to swap in an invalid image. Without the flag, the profile number itself is
 * encoded. Encoding runs off the main thread in showQrCode, and tapping the image repeats the
 * whole flow. initLayout picks the theme from the account before the layout is set, and loadData
 * then fills the views.
 */
package mo.gov.smart.common.simple.activity;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import mo.gov.account.AccountConsts;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.account.manager.AccountHelper;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.api.exception.ExceptionHandle;
import com.alibaba.yihutong.common.utils.LogUtil;
import mo.gov.smart.common.text.font.FontStyler;
import mo.gov.smart.common.util.DateUtils;
import mo.gov.smart.common.util.ToastUtils;

public class SimpleProfileQrCodeActivity
    extends CustomActivity {

  @BindView(R.id.iv_code) ImageView ivCode;
  @BindView(R.id.tv_code) TextView tvCode;
  @BindView(R.id.tv_time) TextView timeTextView;
  @BindView(R.id.tv_tag) TextView tvTag;
  @BindView(R.id.btn_close)
  View btnClose;
  @BindView(R.id.header_bg) View headerView;

  @BindView(R.id.layout_name_cn)
  View nameCnLayout;
  @BindView(R.id.tv_name_cn)
  TextView nameCnTextView;

  @BindView(R.id.layout_name_pt)
  View namePtLayout;
  @BindView(R.id.tv_name_pt)
  TextView namePtTextView;

  /**
   * Value of the 'qrcode' extra; it is what a tap on the image re-encodes or re-requests, and the
   * text shown under the image.
   */
  private String qrCodeContent;

  /**
   * Pending expiry timer; it is replaced on each successful token request and disposed in
   * onDestroy.
   */
  private Disposable expiryDisposable;
  /**
   * One-second clock ticker, created in onResume and disposed in onPause, so it runs only while
   * the screen is in the foreground.
   */
  private Disposable clockDisposable;
  /**
   * Seconds between expiry ticks, e.g. 300 gives 5 minutes; it is static, so every instance of
   * this activity shares it.
   */
  private static int refreshIntervalSeconds = 300;
  /**
   * True only when launched through startWithAccount; it selects the token request path in
   * createQrCode.
   */
  private boolean hasPayload;

  private Account account;

  /**
   * interval emits 0, 1, 2 and so on, the first only after one full period. With 300 the invalid
   * image is therefore shown at 300 s and again at 600 s, and later ticks (2 and up) return early.
   * Disposing the old timer first keeps at most one timer per shown token.
   */
  private void scheduleExpiry() {
    if (expiryDisposable != null) {
      expiryDisposable.dispose();
    }
    // interval ticks on a background scheduler, so observeOn moves the callback to the main thread
    // before showInvalidQrCode touches views.
    expiryDisposable = Observable.interval(refreshIntervalSeconds, TimeUnit.SECONDS).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
      @Override public void accept(Long aLong) throws Exception {
        if (aLong > 1) {
          return;
        }
        showInvalidQrCode();
      }
    });
  }

  /**
   * Glide loads the drawable by resource id, and the label is replaced, so both the image and the
   * text show the invalid state.
   */
  private void showInvalidQrCode() {
    Glide.with(context).load(Integer.valueOf(R.drawable.ic_qrcode_invalid))
            .into(ivCode);
    tvCode.setText(R.string.qrcode_invalid_show);
  }

  /*
    Refreshes the account's access token; the outcome is only logged.
   */
  private void refreshToken() {
    // A missing account leaves nothing to refresh; the only caller here is createQrCode's error
    // path, which runs only after its own account check.
    if (account == null) {
      return;
    }
    // The new token is not used to retry the QR request; the user has to tap the image to ask
    // again.
    AccountHelper.refreshToken(this, account, new AccountHelper.AccountCallback() {
      @Override public void onFail() {
        LogUtil.log(logTag, "refreshToken >> Fail");
      }

      @Override public void onError(Throwable e) {
        LogUtil.log(logTag, "refreshToken >> Error");
      }

      @Override public void onSuccess(String newAccessToken) {
        LogUtil.log(logTag, "refreshToken >> Success");
      }
    });
  }

  private void startClock() {
    // Drawn once right away so the label is not blank for the first second before the ticker's
    // first emission.
    updateTime();
    clockDisposable = Observable.interval(1, TimeUnit.SECONDS).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
      @Override public void accept(Long aLong) throws Exception {
        updateTime();
      }
    });
  }

  private void updateTime() {
    // Empty output from DateUtils.format hides the label instead of showing the present_time text
    // with a blank time.
    String now = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
    if (TextUtils.isEmpty(now)) {
      timeTextView.setVisibility(View.GONE);
    } else {
      timeTextView.setVisibility(View.VISIBLE);
      timeTextView.setText(context.getString(R.string.present_time, now));
    }
  }

  /**
   * There are three outcomes: an empty code shows the invalid image; a missing payload flag or
   * account encodes the code directly; otherwise a token is requested while a loading indicator is
   * shown.
   */
  private void createQrCode(String qrcode) {
    LogUtil.log(logTag, "createQrCode >>>>> ");
    if (TextUtils.isEmpty(qrcode)) {
      showInvalidQrCode();
      return;
    }

    if (!hasPayload || account == null) {
      showQrCode(qrcode);
      return;
    }

    showLoading("");
    AccountHelper.requestQrCode(this, account, qrCodeContent,
        new AccountHelper.TokenCallback() {
          @Override public void onSuccess(String token) {
            dismissLoading();
            showQrCode(token);

            // Only a successful token arms the expiry timer, so a directly encoded code never
            // turns invalid on its own.
            scheduleExpiry();
          }

          @Override public void onError(Throwable t) {
            dismissLoading();

            showInvalidQrCode();

            // A 401 triggers a token refresh instead of a toast, and other errors show their
            // message. In both cases the invalid image stays until the user taps it.
            ExceptionHandle.ApiException ex =
                ExceptionHandle.toApiException(t);
            if (ex.code == 401) {
              refreshToken();
            } else {
              ToastUtils.show(ex.getMessage());
            }
          }
        });
  }

  /**
   * Encodes content into a square bitmap whose side is dp_200 in pixels, on a new thread, then
   * loads it on the main thread. The label gets qrCodeContent, not content, so in the token path
   * the image holds the token while the text shows the profile number. Any encoding error shows
   * the invalid image.
   */
  private void showQrCode(final String content) {
    Observable.just(new Object()).map(new Function<Object, Bitmap>() {
      @Override public Bitmap apply(Object o) throws Exception {
        return QRCodeEncoder.syncEncodeQRCode(content,
            (int) getResources().getDimension(R.dimen.dp_200));
      }
    }).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
      @Override public void accept(Bitmap bitmap) throws Exception {
        Glide.with(context).load(bitmap).into(ivCode);
        tvCode.setText(qrCodeContent);
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) throws Exception {
        showInvalidQrCode();
      }
    });
  }

  @Override
  protected void onDestroy() {
    if (expiryDisposable != null) {
      expiryDisposable.dispose();
    }

    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Paired with startClock in onResume: each resume creates a new ticker, so disposing here
    // keeps tickers from piling up across pause and resume cycles.
    if (clockDisposable != null) {
      clockDisposable.dispose();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    startClock();
  }

  @Override
  protected void initViews() {
    super.initViews();
    // throttleFirst accepts the first click and ignores any others within the next second, so a
    // double tap closes the screen only once.
    RxView
        .clicks(btnClose).throttleFirst(1, TimeUnit.SECONDS)
        .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer() {
      @Override public void accept(Object o) throws Exception {
        close2();
      }
    });
    RxView
        .clicks(ivCode).throttleFirst(1, TimeUnit.SECONDS)
        .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer() {
      @Override public void accept(Object o) throws Exception {
        // Repeats the full flow, including a new token request in the payload path; this is how
        // the user recovers from the invalid image.
        createQrCode(qrCodeContent);
      }
    });
  }

  @Override protected void loadData() {
    super.loadData();

    Intent intent = getIntent();
    // Without a 'qrcode' extra the screen closes. In the payload path a missing 'account' extra
    // also closes it before any view is filled.
    if (intent != null && intent.hasExtra("qrcode")) {
      String profileNumber = intent.getStringExtra("qrcode");
      boolean payload = intent.getBooleanExtra("payload", false);

      qrCodeContent = profileNumber;
      hasPayload = payload;

      if (hasPayload) {
        if (!intent.hasExtra("account")) {
          finish();
          return;
        }

        account = intent.getParcelableExtra("account");
        // Personal accounts and unknown types share bg_account_header, while corporate and
        // government entities get their own backgrounds. Without a payload the corporate
        // background is always used.
        if (TextUtils.equals(account.type, AccountConsts.AccountType.PERSONAL.getType())) {
          headerView.setBackgroundResource(R.drawable.bg_account_header);
        } else if (TextUtils.equals(account.type, AccountConsts.AccountType.CORP_ENTITY.getType())) {
          headerView.setBackgroundResource(R.drawable.bg_account_crop);
        } else if (TextUtils.equals(account.type, AccountConsts.AccountType.GOV_ENTITY.getType())) {
          headerView.setBackgroundResource(R.drawable.bg_account_gov);
        } else {
          headerView.setBackgroundResource(R.drawable.bg_account_header);
        }
      } else {
        headerView.setBackgroundResource(R.drawable.bg_account_crop);
      }

      if (intent.hasExtra("title")) {
        String title = intent.getStringExtra("title");
        tvTag.setText(title);
      }

      String nameCn = intent.getStringExtra("nameCn");
      String namePt = intent.getStringExtra("namePt");

      // An empty or missing name hides its whole row; only the Chinese name gets FontStyler
      // applied.
      if (TextUtils.isEmpty(nameCn)) {
        nameCnLayout.setVisibility(View.GONE);
      } else {
        nameCnTextView.setText(nameCn);
        FontStyler.getInstance().apply(nameCnTextView);
      }

      if (TextUtils.isEmpty(namePt)) {
        namePtLayout.setVisibility(View.GONE);
      } else {
        namePtTextView.setText(namePt);
      }

      createQrCode(profileNumber);
      // Fills the clock label right away; the ticker started in onResume keeps it current
      // afterwards.
      updateTime();
    } else {
      finish();
    }
  }

  @Override
  protected void initLayout() {
    // The account is read here as well because the theme has to be chosen before
    // setupLayoutWithTheme is called. Government and corporate accounts get their own themes,
    // while a personal or unknown type leaves the theme unchanged. No account at all gets the
    // corporate theme, matching the header that loadData picks in the non-payload case.
    Intent intent = getIntent();
    if (intent != null && intent.hasExtra("account")) {
      account = intent.getParcelableExtra("account");
    }

    if (account != null) {
      if (TextUtils.equals(account.type, AccountConsts.AccountType.GOV_ENTITY.getType())) {
        super.setTheme(R.style.GovAppTheme_NoActionBar);
      } else if (TextUtils.equals(account.type, AccountConsts.AccountType.CORP_ENTITY.getType())) {
        super.setTheme(R.style.CropAppTheme_NoActionBar);
      }
    }
    else {
      super.setTheme(R.style.CropAppTheme_NoActionBar);
    }

    setupLayoutWithTheme(R.layout.activity_simple_profile_qrcode, false, "", false);
  }

  /**
   * Launches without an account or payload flag, so the profile number itself is encoded and the
   * corporate theme and header are used.
   */
  public static void start(Context context,
      String nameCn, String namePt, String profileNumber, String title) {
    Intent intent = new Intent(context, SimpleProfileQrCodeActivity.class);
    intent.putExtra("qrcode", profileNumber);
    intent.putExtra("title", title);
    intent.putExtra("nameCn", nameCn);
    intent.putExtra("namePt", namePt);
    context.startActivity(intent);
  }

  /**
   * Sets payload to true, so loadData requires the account and createQrCode exchanges qrCode for a
   * token before encoding it.
   */
  public static void startWithAccount(
      Context context, Account account, String nameCn, String namePt, String qrCode, String title) {
    Intent intent = new Intent(context, SimpleProfileQrCodeActivity.class);
    intent.putExtra("nameCn", nameCn);
    intent.putExtra("namePt", namePt);
    intent.putExtra("qrcode", qrCode);
    intent.putExtra("title", title);
    intent.putExtra("account", account);
    intent.putExtra("payload", true);
    context.startActivity(intent);
  }
}
