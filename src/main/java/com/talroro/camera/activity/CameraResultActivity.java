/*
 * Shows an image captured by the camera screen and lets the user keep it or discard it. The image
 * comes from the "imgPath" intent extra, and the choice is reported over the default EventBus
 * rather than through an activity result. Cancel, the toolbar back icon and the system back key
 * all post an ActionEvent "cancel". Confirm posts a ConfirmEvent; when the "amount" extra is
 * "MORE" it first asks whether to continue, and "yes" posts an ActionEvent "continue" instead.
 * Every choice finishes this screen, and the decoded bitmap is recycled in onDestroy.
 */
package com.talroro.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.jiayonglib.R;
import com.teldalin.jiayonglib.base.BaseCameraActivity;
import com.talroro.camera.event.ActionEvent;
import com.talroro.camera.event.ConfirmEvent;
import com.talroro.camera.utils.ImageUtil;
import com.talroro.camera.utils.LangUtil;

import org.greenrobot.eventbus.EventBus;

public class CameraResultActivity extends BaseCameraActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView resultImage;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Key into the LangUtil text maps; initData replaces this default with the intent's "lang"
     * extra.
     */
    private String lang = "TW";
    /**
     * Only "MORE" makes confirm open the continue dialog, and any other value confirms directly.
     * initData replaces this default with the intent's "amount" extra.
     */
    private String amount = "SINGLE";

    /**
     * Held as a field so onDestroy can recycle it once the screen is gone.
     */
    private Bitmap bitmap;

    /**
     * setCancelable(false) means the dialog can only be left through one of its two buttons, so
     * some event is always posted.
     */
    private void showConfirmDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(LangUtil.CAMERA_RESULT_PAGE_DIALOG_HINT_MAP.get(lang))
                .setCancelable(false)
                .setPositiveButton(LangUtil.CAMERA_RESULT_PAGE_DIALOG_YES_BUTTON_MAP.get(lang), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any message other than "cancel" leaves the saved path in the camera
                        // screen's list, so this image is kept while capture goes on.
                        EventBus.getDefault().post(new ActionEvent("continue"));
                        CameraResultActivity.this.finish();
                    }
                })
                .setNegativeButton(LangUtil.CAMERA_RESULT_PAGE_DIALOG_NO_BUTTON_MAP.get(lang), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining to take more ends the whole batch the same way a single-shot
                        // confirm does.
                        confirmResult();
                    }
                }).create().show();
    }

    private void confirmResult() {
        // The camera screen answers a ConfirmEvent by returning its collected paths and finishing.
        EventBus.getDefault().post(new ConfirmEvent("confirm result event"));
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_result;
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.img_left);
        titleView = findViewById(R.id.tv_title);
        resultImage = findViewById(R.id.img_result);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Delegates to the cancel button so the back icon discards the image exactly like
               // cancel does.
               cancelButton.performClick();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amount.equals("MORE")) {
                    showConfirmDialog();
                } else {
                    confirmResult();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera screen drops the just-saved path on "cancel", re-enables its shutter
                // and restarts the preview.
                EventBus.getDefault().post(new ActionEvent("cancel"));
                CameraResultActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        lang = i.getStringExtra("lang");

        titleView.setText(LangUtil.CAMERA_RESULT_PAGE_TITLE_MAP.get(lang));
        cancelButton.setText(LangUtil.CAMERA_RESULT_PAGE_CANCEL_BUTTON_MAP.get(lang));
        confirmButton.setText(LangUtil.CAMERA_RESULT_PAGE_CONFIRM_BUTTON_MAP.get(lang));

        String imgPath = i.getStringExtra("imgPath");
        // ImageUtil decodes the saved file; on a null result the image view is left empty rather
        // than failing.
        bitmap = ImageUtil.getBitmapFromPath(imgPath);
        if(bitmap != null) {
            resultImage.setImageBitmap(bitmap);
        }

        // Read here and used only later, when confirm is clicked.
        amount = getIntent().getStringExtra("amount");
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like cancel, so the capture is discarded rather than kept.
        EventBus.getDefault().post(new ActionEvent("cancel"));
        // The cancel event is posted before super.onBackPressed finishes this screen.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check keeps a bitmap that has already been freed from being recycled
        // twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
