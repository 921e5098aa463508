/*
 * Reuses the core_dialog_message layout with a fixed look: no close button, no title divider, the
 * title hidden when empty, and the confirm and cancel labels replaced only when non-empty text is
 * given. The shorter constructors chain into the full one, defaulting cancelText to null and
 * cancelable to true. The click handlers read the listener field when a button is pressed, so it
 * may be set or replaced at any time before that.
 */
package com.alibaba.yihutong.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.yihutong.common.R;

/**
 * A prompt with a confirm and an optional cancel button. Both buttons close the dialog and then
 * tell the ConfirmListener, if one is set.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();

        /**
         * Called only from the cancel button; back presses or outside touches that close a
         * cancelable dialog call neither method.
         */
        void onCancel();
    }

    private final String title;
    private final String message;
    private final String confirmText;
    private final String cancelText;
    private final boolean showCancel;
    /**
     * Left unset until setConfirmListener; while null, the buttons only close the dialog.
     */
    private ConfirmListener confirmListener;

    public ConfirmDialog(Activity activity, String title, String message, String confirmText, boolean showCancel) {
        this(activity, title, message, confirmText, null, showCancel, true);
    }

    public ConfirmDialog(Activity activity, String title, String message, String confirmText, boolean showCancel,
                         boolean cancelable) {
        this(activity, title, message, confirmText, null, showCancel, cancelable);
    }

    public ConfirmDialog(Activity activity, String title, String message, String confirmText, String cancelText,
                         boolean showCancel, boolean cancelable) {
        super(activity);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.showCancel = showCancel;
        // With false, back presses and outside touches no longer close the dialog, so only the
        // buttons can.
        setCancelable(cancelable);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_dialog_message);
        TextView titleView = findViewById(R.id.core_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        findViewById(R.id.core_dialog_close).setVisibility(View.GONE);
        findViewById(R.id.core_dialog_title_divider).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.core_dialog_content)).setText(message);

        TextView confirm = findViewById(R.id.core_dialog_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirm.setText(confirmText);
        }
        // Dismissing first lets the listener open another dialog or finish the activity.
        confirm.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        TextView cancel = findViewById(R.id.core_dialog_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
        // The click handler is attached either way, but a hidden button cannot be pressed.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onCancel();
            }
        });
    }
}
