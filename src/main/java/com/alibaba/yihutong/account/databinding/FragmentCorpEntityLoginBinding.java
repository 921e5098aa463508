/*
 * Binds the fragment_corp_entity_login layout, a LinearLayout holding three AccountInputView
 * fields for entity, username and password. inflate builds that layout and hands its root to bind,
 * which resolves the three fields by id or throws naming the first missing one.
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

public final class FragmentCorpEntityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AccountInputView aivEntity;

  @NonNull
  public final AccountInputView aivPassword;

  @NonNull
  public final AccountInputView aivUsername;

  /**
   * Private; only bind creates instances, after all three fields were found.
   */
  private FragmentCorpEntityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull AccountInputView aivEntity, @NonNull AccountInputView aivPassword,
      @NonNull AccountInputView aivUsername) {
    this.rootView = rootView;
    this.aivEntity = aivEntity;
    this.aivPassword = aivPassword;
    this.aivUsername = aivUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCorpEntityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCorpEntityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the layout's own root is returned and bound. Attaching
    // happens afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_corp_entity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is entity, password, username. For example, a layout missing both aiv_password
   * and aiv_username reports aiv_password, since id is left at the first failure.
   */
  @NonNull
  public static FragmentCorpEntityLoginBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.aiv_entity;
      AccountInputView aivEntity = rootView.findViewById(id);
      if (aivEntity == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentCorpEntityLoginBinding((LinearLayout) rootView, aivEntity, aivPassword,
          aivUsername);
    }
    // Converts the missing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
