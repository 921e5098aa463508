/*
 * A loading dialog that inflates a layout with a message line and a waiting icon loaded through
 * Glide, then sets its window to a fixed size centered on screen; callers can change the text
 * through setMessage.
 */
package mo.gov.safp.utils.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import dev.utils.app.SizeUtils;

import mo.gov.safp.utils.R;

public class LoadingDialog extends Dialog {

    TextView messageView;

    public LoadingDialog(@NonNull Context context) {
        // Order matters: the message view and the icon are looked up only after setContentView,
        // because both lookups need the inflated layout in place.
        super(context, R.style.LoadingDialog);
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null, false);
        setContentView(view);
        messageView = findViewById(R.id.tv_msg);
        this.showWaitingIcon(context);
        applyWindowLayout();
    }

    /**
     * True for a null, finishing or destroyed activity; the SDK 17 check keeps the isDestroyed
     * call off older versions.
     */
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() ||
                Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    private void startRotation(ImageView iv) { // 开始旋转动画
        Animation animation = new RotateAnimation(0,
                720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);// 设置保持动画最后的状态
        animation.setDuration(3500); // 设置动画时间
        animation.setRepeatCount(Animation.INFINITE); // 设置无限循环
        animation.setInterpolator(new LinearInterpolator());// 设置插入器
        iv.startAnimation(animation);
    }



    private void showWaitingIcon(Context context) {
        // For an activity that is gone, this returns early and leaves the icon empty; any other
        // context goes straight to the Glide load.
        if (context instanceof Activity) {
            if (isActivityGone((Activity) context)) {
                return;
            }
        }
        ImageView iv = (ImageView) findViewById(R.id.iv_state_waiting);
        Glide.with(context).load(R.drawable.icon_loading_common).into(iv);
    }

    private void applyWindowLayout() {
        // Does nothing when the dialog has no window; otherwise it sets the width and height from
        // 150 and 110 and centers the window.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = SizeUtils.c(150f);
            attributes.height = SizeUtils.c(110f);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    public void setMessage(String msg) {
        // Null or empty text is ignored, so the previous message stays, and passing an empty
        // string cannot clear it.
        if (TextUtils.isEmpty(msg)){
            return;
        }
        this.messageView.setText(msg);
    }
}
