/*
 * Wraps a layout holding a login button and a register button, so callers reach both buttons and
 * the root LinearLayout through fields instead of repeated lookups. Both inflate overloads build
 * the view tree from the layout resource and pass it to bind. bind is the only path to an
 * instance. It finds the buttons by id, login first, and throws NullPointerException naming the
 * first id it cannot find.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;

public final class IncludeActivityOperateBtnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStartLogin;

  @NonNull
  public final Button btnStartRegister;

  private IncludeActivityOperateBtnBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnStartLogin, @NonNull Button btnStartRegister) {
    this.rootView = rootView;
    this.btnStartLogin = btnStartLogin;
    this.btnStartRegister = btnStartRegister;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeActivityOperateBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeActivityOperateBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false whatever the caller asked, so parent only supplies layout
    // params. Attaching is done separately by addView, which throws if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.include_activity_operate_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeActivityOperateBtnBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_start_login;
      Button btnStartLogin = rootView.findViewById(id);
      if (btnStartLogin == null) {
        break missingId;
      }

      id = R.id.btn_start_register;
      Button btnStartRegister = rootView.findViewById(id);
      if (btnStartRegister == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new IncludeActivityOperateBtnBinding((LinearLayout) rootView, btnStartLogin,
          btnStartRegister);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
