/*
 * Shows a tip dialog built from the dialog_tip layout, centered and full width, with a confirm
 * button. When showCancel is true it also shows a cancel button and a divider line. A click
 * reports position 0 for confirm or 1 for cancel to the optional ActionListener, then closes the
 * dialog. The host activity is captured in onCreate and used in onCreateDialog, which the
 * DialogFragment lifecycle calls afterwards.
 */
package com.selvizo.pay;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.jetbrains.annotations.Nullable;

/**
 * Tip dialog with a confirm button and an optional cancel button.
 */
public class TipDialogFragment extends DialogFragment implements View.OnClickListener {
  private Activity activity;
  private Dialog dialog;
  private Button confirmButton, cancelButton;
  private TextView titleView, tipsView;
  private RelativeLayout tipLineLayout;
  /**
   * An empty value keeps the layout's own text, because onCreateDialog only overrides it when
   * TextUtils.isEmpty is false.
   */
  private String confirmText = "";
  private String tipsText = "";
  /**
   * This field is read only while the dialog is built, so changing it after that has no effect on
   * a dialog already showing.
   */
  private boolean showCancel = false;
  private boolean dismissOnAction = true, cancelableOnTouch = false;
  private ActionListener actionListener;

  public interface ActionListener {
    /**
     * see {@link TipDialogFragment#onClick(View)}
     *
     *@param pos button position
     */
    void onActionDialogResult(int pos);
  }

  /**
   * The arguments Bundle is empty, so no state passes through it.
   */
  public static TipDialogFragment newInstance() {
    Bundle args = new Bundle();
    TipDialogFragment fragment = new TipDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Confirm reports 0. The dialog closes even when no listener is set.
    if (id == R.id.button_confirm) {
      if (actionListener != null) {
        actionListener.onActionDialogResult(0);
      }
      // The dialog field is assigned in onCreateDialog, so a click can only arrive after it is
      // set.
      dialog.dismiss();
    } else if (id == R.id.button_cancel) {
      if (actionListener != null) {
        actionListener.onActionDialogResult(1);
      }
      dialog.dismiss();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog mDialog = new Dialog(activity);
    View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, null);
    confirmButton = mView.findViewById(R.id.button_confirm);
    titleView = mView.findViewById(R.id.tv_title);
    tipsView = mView.findViewById(R.id.tv_tips_content);
    if (!TextUtils.isEmpty(tipsText)) {
      tipsView.setText(tipsText);
    }
    // The cancel button and divider are looked up only in this case. Otherwise cancelButton stays
    // null and those views keep their layout visibility.
    if (showCancel) {
      cancelButton = mView.findViewById(R.id.button_cancel);
      tipLineLayout = mView.findViewById(R.id.rl_tip_line);
      tipLineLayout.setVisibility(View.VISIBLE);
      cancelButton.setVisibility(View.VISIBLE);
      cancelButton.setOnClickListener(this);
    }
    if (!TextUtils.isEmpty(confirmText)) {
      confirmButton.setText(confirmText);
    }
    confirmButton.setOnClickListener(this);
    mDialog.setContentView(mView);
    dialog = mDialog;
    // A touch outside the dialog cancels it without calling the listener.
    dialog.setCanceledOnTouchOutside(true);
    return mDialog;
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // A transparent window background lets the inflated layout's own background show at its edges.
    getDialog().getWindow()
        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      // The gravity and width are applied in onStart because the dialog window exists by then.
      params.gravity = Gravity.CENTER;
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);
    }
  }

  @Override
  public void show(FragmentManager fragmentManager, String tag) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(this, tag);
    // Using commitAllowingStateLoss lets show run after the host has saved its state without
    // throwing, but the dialog may then be lost when that state is restored.
    transaction.commitAllowingStateLoss();
  }

  public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
  }
}
