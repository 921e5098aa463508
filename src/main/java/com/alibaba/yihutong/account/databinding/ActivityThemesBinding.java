/*
 * Binds the theme choice screen layout to typed references: a confirm button, image and frame
 * pairs for the easy and traditional options, the title bar and three text views. inflate builds
 * R.layout.activity_themes and passes its root to bind. bind resolves all nine children by id or
 * throws naming the first missing one, and the constructor only stores what bind found.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.common.view.TitleBar;

public final class ActivityThemesBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the incoming root to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btAccountThemeConfirm;

  @NonNull
  public final ImageView ivAccountThemeEasy;

  @NonNull
  public final ImageView ivAccountThemeTradition;

  @NonNull
  public final FrameLayout llAccountThemeEasy;

  @NonNull
  public final FrameLayout llAccountThemeTradition;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvEasy;

  @NonNull
  public final TextView tvThemeSettingTips;

  @NonNull
  public final TextView tvTraditional;

  /**
   * Private; instances come only from bind once all nine lookups are non-null.
   */
  private ActivityThemesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btAccountThemeConfirm, @NonNull ImageView ivAccountThemeEasy,
      @NonNull ImageView ivAccountThemeTradition, @NonNull FrameLayout llAccountThemeEasy,
      @NonNull FrameLayout llAccountThemeTradition, @NonNull TitleBar titleBar,
      @NonNull TextView tvEasy, @NonNull TextView tvThemeSettingTips,
      @NonNull TextView tvTraditional) {
    this.rootView = rootView;
    this.btAccountThemeConfirm = btAccountThemeConfirm;
    this.ivAccountThemeEasy = ivAccountThemeEasy;
    this.ivAccountThemeTradition = ivAccountThemeTradition;
    this.llAccountThemeEasy = llAccountThemeEasy;
    this.llAccountThemeTradition = llAccountThemeTradition;
    this.titleBar = titleBar;
    this.tvEasy = tvEasy;
    this.tvThemeSettingTips = tvThemeSettingTips;
    this.tvTraditional = tvTraditional;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the root carries no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root itself. When asked, the root
    // is added to parent afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_themes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the ids up in the order below, and the first one findViewById returns null for decides
   * the exception message.
   */
  @NonNull
  public static ActivityThemesBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // Example: with every view present except tv_easy, the first six lookups pass, id stays
      // R.id.tv_easy, and the message names tv_easy.
      id = R.id.bt_account_theme_confirm;
      Button btAccountThemeConfirm = rootView.findViewById(id);
      if (btAccountThemeConfirm == null) {
        break missingId;
      }

      id = R.id.iv_account_theme_easy;
      ImageView ivAccountThemeEasy = rootView.findViewById(id);
      if (ivAccountThemeEasy == null) {
        break missingId;
      }

      id = R.id.iv_account_theme_tradition;
      ImageView ivAccountThemeTradition = rootView.findViewById(id);
      if (ivAccountThemeTradition == null) {
        break missingId;
      }

      id = R.id.ll_account_theme_easy;
      FrameLayout llAccountThemeEasy = rootView.findViewById(id);
      if (llAccountThemeEasy == null) {
        break missingId;
      }

      id = R.id.ll_account_theme_tradition;
      FrameLayout llAccountThemeTradition = rootView.findViewById(id);
      if (llAccountThemeTradition == null) {
        break missingId;
      }

      // The id here is titleBar in camel case, so renaming it in the layout needs the matching
      // change in this lookup.
      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_easy;
      TextView tvEasy = rootView.findViewById(id);
      if (tvEasy == null) {
        break missingId;
      }

      id = R.id.tv_theme_setting_tips;
      TextView tvThemeSettingTips = rootView.findViewById(id);
      if (tvThemeSettingTips == null) {
        break missingId;
      }

      id = R.id.tv_traditional;
      TextView tvTraditional = rootView.findViewById(id);
      if (tvTraditional == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityThemesBinding((ConstraintLayout) rootView, btAccountThemeConfirm,
          ivAccountThemeEasy, ivAccountThemeTradition, llAccountThemeEasy, llAccountThemeTradition,
          titleBar, tvEasy, tvThemeSettingTips, tvTraditional);
    }
    // Converts the numeric id of the missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
