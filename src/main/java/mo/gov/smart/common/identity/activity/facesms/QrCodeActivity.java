/*
 * Shows a QR code that encodes the signed-in user's euid, under a toolbar title chosen from the
 * "action" extra of the launching intent. loadData reads the action and sets the toolbar.
 * initLayout inflates the layout and starts the encoding. Encoding runs on the io scheduler, and
 * the resulting bitmap is drawn into ivCode with Glide on the main thread. The work is disposed
 * when the activity is destroyed.
 */
package mo.gov.smart.common.identity.activity.facesms;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import mo.gov.smart.common.account.manager.UserManager;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.identity.enums.IdentityActionType;

public class QrCodeActivity extends CustomActivity {
    @BindView(mo.gov.safp.portal.R.id.iv_code)
    ImageView ivCode;

    /**
     * Stays null when the intent has no "action" extra; getActionTitle switches on it, and
     * switching on a null enum throws NullPointerException.
     */
    private IdentityActionType actionType;

    @Override
    protected void loadData() {
        super.loadData();
        Intent intent = getIntent();;
        if (intent !=null && intent.hasExtra("action")) {
            actionType = (IdentityActionType) intent.getSerializableExtra("action");
        }
        setupToolbar(getActionTitle(), true);
    }

    @Override
    protected void initLayout() {
        setupLayout(mo.gov.safp.portal.R.layout.activity_identity_dynamic_qrcode, true, "");
        loadQrCode();
    }

    private void loadQrCode() {
        // A single dummy emission only starts the chain, so that subscribeOn can move the encoding
        // off the main thread.
        Observable.just(new Object())
                .map(new Function<Object, Bitmap>() {
                    @Override
                    public Bitmap apply(Object o) throws Exception {
                        // Falls back to a fixed placeholder when the user has no id
                        return QRCodeEncoder.syncEncodeQRCode(TextUtils.isEmpty(UserManager.getInstance().getEuid())
                                ? "123" : UserManager.getInstance().getEuid(), 100);
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                // Runs on the main thread because of observeOn, so Glide can set the image on
                // ivCode.
                Glide.with(context)
                        .load(bitmap)
                        .into(ivCode);
            }
        });
    }

    /**
     * Any action type not listed falls through to an empty title.
     */
    private String getActionTitle() {
        switch (actionType) {
            case Face:
                return getString(mo.gov.safp.portal.R.string.identity_start_face);
            case FaceAndSMS:
                return getString(mo.gov.safp.portal.R.string.identity_start_face_and_sms);
            case FaceStop:
                return getString(mo.gov.safp.portal.R.string.identity_face_stop);
            case FaceAndSMSStop:
                return getString(mo.gov.safp.portal.R.string.identity_face_and_sms_stop);
            case DynacmicPWDStop:
                return getString(mo.gov.safp.portal.R.string.identify_stop_using_dynamic);
        }
        return "";
    }
}
