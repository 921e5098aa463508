/*
 * Holds the activity_pass layout's views under a LinearLayout root: forgetText, a PayPassView, a
 * title bar and passText. inflate loads the layout and defers to bind. bind looks the views up in
 * order and returns the holder, or throws naming the first id not found.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.widget.PayPassView;
import com.alibaba.yihutong.common.view.TitleBar;

public final class ActivityPassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView forgetText;

  @NonNull
  public final PayPassView payPassView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView passText;

  private ActivityPassBinding(@NonNull LinearLayout rootView, @NonNull TextView forgetText,
      @NonNull PayPassView payPassView, @NonNull TitleBar titleBar, @NonNull TextView passText) {
    this.rootView = rootView;
    this.forgetText = forgetText;
    this.payPassView = payPassView;
    this.titleBar = titleBar;
    this.passText = passText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. addView does that below, and needs parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPassBinding bind(@NonNull View rootView) {
    int id;
    // pass_forget is tried first, so it is the reported id whenever it is absent, regardless of
    // later views.
    missingId: {
      id = R.id.pass_forget;
      TextView forgetText = rootView.findViewById(id);
      if (forgetText == null) {
        break missingId;
      }

      id = R.id.pass_pay;
      PayPassView payPassView = rootView.findViewById(id);
      if (payPassView == null) {
        break missingId;
      }

      id = R.id.tb_pass;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // Here tv_passText is read as a TextView, while ActivityForgetBinding reads the same id as
      // an EditText. Each bind searches only the root it is given, so the two layouts may type
      // that id differently.
      id = R.id.tv_passText;
      TextView passText = rootView.findViewById(id);
      if (passText == null) {
        break missingId;
      }

      return new ActivityPassBinding((LinearLayout) rootView, forgetText, payPassView, titleBar,
          passText);
    }
    // When control reaches here, id holds the value of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
