/*
 * Binds the activity_login_manage layout: three CommonSettingView rows, a RelativeLayout at the
 * bottom and a title bar, kept beside a ConstraintLayout root. inflate loads the layout and hands
 * the root to bind. bind looks up the five views in order and returns a holder only when all are
 * present; otherwise it throws with the missing id's name.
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

public final class ActivityLoginManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonSettingView csvManageHint;

  @NonNull
  public final CommonSettingView csvPasswordLogin;

  @NonNull
  public final RelativeLayout loginBottom;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Has the same CommonSettingView type as the two csv_ rows, even though its id uses a view_
   * prefix. bind looks it up last.
   */
  @NonNull
  public final CommonSettingView viewSetFingerprint;

  private ActivityLoginManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonSettingView csvManageHint, @NonNull CommonSettingView csvPasswordLogin,
      @NonNull RelativeLayout loginBottom, @NonNull TitleBar titleBar,
      @NonNull CommonSettingView viewSetFingerprint) {
    this.rootView = rootView;
    this.csvManageHint = csvManageHint;
    this.csvPasswordLogin = csvPasswordLogin;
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
  public static ActivityLoginManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own. The addView below attaches when asked, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_login_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginManageBinding bind(@NonNull View rootView) {
    int id;
    // csv_manage_hint comes first in the order, so it is the name reported whenever it is missing,
    // even if later views are absent too.
    missingId: {
      id = R.id.csv_manage_hint;
      CommonSettingView csvManageHint = rootView.findViewById(id);
      if (csvManageHint == null) {
        break missingId;
      }

      id = R.id.csv_password_login;
      CommonSettingView csvPasswordLogin = rootView.findViewById(id);
      if (csvPasswordLogin == null) {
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

      // The cast requires the root to be a ConstraintLayout. Otherwise ClassCastException follows
      // even after every lookup succeeded.
      return new ActivityLoginManageBinding((ConstraintLayout) rootView, csvManageHint,
          csvPasswordLogin, loginBottom, titleBar, viewSetFingerprint);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns that
    // value into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
