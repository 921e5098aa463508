/*
 * Binds the activity_pass_manage layout: four CommonSettingView rows, a bottom RelativeLayout and
 * a title bar under a ConstraintLayout root. inflate loads the layout and passes its root to bind.
 * bind resolves the six ids in order and either returns the holder or throws with the name of the
 * first id it could not find.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.common.view.CommonSettingView;
import com.alibaba.yihutong.common.view.TitleBar;

public final class ActivityPassManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ActivityLoginManageBinding also binds csv_manage_hint, login_bottom, titleBar and
   * view_set_fingerprint. Ids resolve only within the root given to bind, so each layout keeps its
   * own views.
   */
  @NonNull
  public final CommonSettingView csvManageHint;

  @NonNull
  public final CommonSettingView csvPassClose;

  @NonNull
  public final CommonSettingView csvPassReset;

  @NonNull
  public final RelativeLayout loginBottom;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final CommonSettingView viewSetFingerprint;

  private ActivityPassManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonSettingView csvManageHint, @NonNull CommonSettingView csvPassClose,
      @NonNull CommonSettingView csvPassReset, @NonNull RelativeLayout loginBottom,
      @NonNull TitleBar titleBar, @NonNull CommonSettingView viewSetFingerprint) {
    this.rootView = rootView;
    this.csvManageHint = csvManageHint;
    this.csvPassClose = csvPassClose;
    this.csvPassReset = csvPassReset;
    this.loginBottom = loginBottom;
    this.titleBar = titleBar;
    this.viewSetFingerprint = viewSetFingerprint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPassManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters. addView attaches once below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pass_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPassManageBinding bind(@NonNull View rootView) {
    int id;
    // Every break in this block lands on the throw after it, with id left at the lookup that
    // returned null. If several views are missing, csv_manage_hint is the one reported.
    missingId: {
      id = R.id.csv_manage_hint;
      CommonSettingView csvManageHint = rootView.findViewById(id);
      if (csvManageHint == null) {
        break missingId;
      }

      id = R.id.csv_pass_close;
      CommonSettingView csvPassClose = rootView.findViewById(id);
      if (csvPassClose == null) {
        break missingId;
      }

      id = R.id.csv_pass_reset;
      CommonSettingView csvPassReset = rootView.findViewById(id);
      if (csvPassReset == null) {
        break missingId;
      }

      id = R.id.login_bottom;
      RelativeLayout loginBottom = rootView.findViewById(id);
      if (loginBottom == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.view_set_fingerprint;
      CommonSettingView viewSetFingerprint = rootView.findViewById(id);
      if (viewSetFingerprint == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root must also be a ConstraintLayout, or
      // the cast throws ClassCastException.
      return new ActivityPassManageBinding((ConstraintLayout) rootView, csvManageHint,
          csvPassClose, csvPassReset, loginBottom, titleBar, viewSetFingerprint);
    }
    // Resolves the failing int id to its resource name so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
