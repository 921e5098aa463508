/*
 * Wraps a layout whose root is itself a MogovShadowLayout, exposing it both through getRoot and as
 * the shadowLayout field. inflate builds R.layout.common_shadow and passes the root to bind, which
 * needs no child lookups and only checks for null and casts.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.common.view.MogovShadowLayout;

public final class CommonShadowBinding implements ViewBinding {
  @NonNull
  private final MogovShadowLayout rootView;

  @NonNull
  public final MogovShadowLayout shadowLayout;

  private CommonShadowBinding(@NonNull MogovShadowLayout rootView,
      @NonNull MogovShadowLayout shadowLayout) {
    this.rootView = rootView;
    this.shadowLayout = shadowLayout;
  }

  @Override
  @NonNull
  public MogovShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonShadowBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts, since casting null does not throw, and
    // would produce a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and shadowLayout are the same object; the cast throws ClassCastException if the
    // root is another view type.
    MogovShadowLayout shadowLayout = (MogovShadowLayout) rootView;

    return new CommonShadowBinding((MogovShadowLayout) rootView, shadowLayout);
  }
}
