/*
 * Binds the fragment_individual_login layout: a LinearLayout root with two AccountInputView fields
 * for password and username. inflate builds the layout and hands its root to bind, which resolves
 * both fields or throws naming the first missing id.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.widget.AccountInputView;

public final class FragmentIndividualLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AccountInputView aivPassword;

  @NonNull
  public final AccountInputView aivUsername;

  /**
   * Private; instances come only from bind once both fields are non-null.
   */
  private FragmentIndividualLoginBinding(@NonNull LinearLayout rootView,
      @NonNull AccountInputView aivPassword, @NonNull AccountInputView aivUsername) {
    this.rootView = rootView;
    this.aivPassword = aivPassword;
    this.aivUsername = aivUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIndividualLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIndividualLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. It is added to parent
    // afterwards only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_individual_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIndividualLoginBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error message.
    int id;
    // Example: if only aiv_username is missing, the password lookup passes, id becomes
    // R.id.aiv_username, the break skips the return, and the message names aiv_username.
    missingId: {
      id = R.id.aiv_password;
      AccountInputView aivPassword = rootView.findViewById(id);
      if (aivPassword == null) {
        break missingId;
      }

      id = R.id.aiv_username;
      AccountInputView aivUsername = rootView.findViewById(id);
      if (aivUsername == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; any other root type throws ClassCastException.
      return new FragmentIndividualLoginBinding((LinearLayout) rootView, aivPassword, aivUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
