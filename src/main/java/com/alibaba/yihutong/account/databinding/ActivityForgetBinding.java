/*
 * Gives typed access to the activity_forget layout's title bar and text field. inflate loads the
 * layout and hands its root to bind, which finds both views by id and stores them with the root,
 * or throws if either is absent.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.common.view.TitleBar;

public final class ActivityForgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final EditText passText;

  private ActivityForgetBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar,
      @NonNull EditText passText) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.passText = passText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so parent only shapes the root's layout
    // parameters. The addView below does the attaching and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_forget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found. tb_pass is tried first, so it is the one reported if both views are absent.
    missingId: {
      id = R.id.tb_pass;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_passText;
      EditText passText = rootView.findViewById(id);
      if (passText == null) {
        break missingId;
      }

      return new ActivityForgetBinding((LinearLayout) rootView, titleBar, passText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
