/*
 * Displays one string both as text and as a QR code image, with an optional toolbar title. Callers
 * launch it through start. loadData reads the two extras back and finishes at once when no
 * "qrcode" extra is present. generateQrCode encodes the bitmap off the main thread and hands it to
 * Glide on the main thread, and the subscription is dropped when the activity is destroyed.
 */
package mo.gov.smart.common.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.alibaba.yihutong.common.utils.MogovDeviceInfoKt;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;

public class ProfileQrCodeActivity extends CustomActivity {
	@BindView(R.id.iv_code)
	ImageView ivCode;
	@BindView(R.id.tv_code)
	TextView tvCode;

	/**
	 * The "qrcode" and "title" keys written here are the ones loadData checks for, so both places
	 * must change together.
	 */
	public static void start(Context context, String code, String title) {
		Intent intent = new Intent(context, ProfileQrCodeActivity.class);
		intent.putExtra("qrcode", code);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	private void generateQrCode(final String content) {
		// just() of a dummy object only starts the chain, so that the encoding in map runs on the
		// new thread. On a 1080-pixel-wide screen the code is 540 pixels square.
		Observable.just(new Object()).map(new Function<Object, Bitmap>() {
			@Override
			public Bitmap apply(Object o) throws Exception {
				// QR code sized to half the screen width
				return QRCodeEncoder.syncEncodeQRCode(content, (int) (0.5 * MogovDeviceInfoKt.getScreenWidth()));
			}
		}).compose(this.<Bitmap>bindUntilEvent(ActivityEvent.DESTROY))
		  .subscribeOn(Schedulers.newThread())
		  .observeOn(AndroidSchedulers.mainThread())
		  .subscribe(new Consumer<Bitmap>() {
			@Override
			public void accept(Bitmap bitmap) throws Exception {
				// Runs on the main thread because of observeOn, as Glide's into() requires.
				Glide.with(context)
						.load(bitmap)
						.into(ivCode);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				// No code could be drawn; the image stays empty and the text is still shown.
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		Intent intent = getIntent();
		// The text is set right after encoding starts, so the code text appears before the image.
		if (intent.hasExtra("qrcode")) {
			String code = intent.getStringExtra("qrcode");
			generateQrCode(code);
			tvCode.setText(code);
			// The title is applied only when a code is also present; without a title, the toolbar
			// keeps the empty title from initLayout.
			if (intent.hasExtra("title")) {
				setupToolbar(intent.getStringExtra("title"), true);
			}
		} else {
			finish();
		}

	}

	@Override
	protected void initLayout() {
		setupLayout(R.layout.activity_profile_qrcode, true, "");
	}
}
