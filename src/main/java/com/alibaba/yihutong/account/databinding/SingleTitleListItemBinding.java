/*
 * Wraps a single-row list item layout whose ConstraintLayout root holds a left text label and an
 * arrow image, exposed as fields. The inflate overloads build the tree from the layout resource
 * and hand it to bind, the only path to an instance. bind looks up the image before the text and
 * throws NullPointerException naming the first id it cannot find.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;

public final class SingleTitleListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrowView;

  @NonNull
  public final TextView tvLeftText;

  private SingleTitleListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrowView, @NonNull TextView tvLeftText) {
    this.rootView = rootView;
    this.ivArrowView = ivArrowView;
    this.tvLeftText = tvLeftText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTitleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTitleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false during inflation so parent only supplies layout params. A later addView
    // attaches when requested and throws if parent is null.
    View root = inflater.inflate(R.layout.single_title_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTitleListItemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Because the image is checked first, a layout missing both children reports ivArrowView.
      id = R.id.ivArrowView;
      ImageView ivArrowView = rootView.findViewById(id);
      if (ivArrowView == null) {
        break missingId;
      }

      id = R.id.tvLeftText;
      TextView tvLeftText = rootView.findViewById(id);
      if (tvLeftText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException after
      // both lookups succeed.
      return new SingleTitleListItemBinding((ConstraintLayout) rootView, ivArrowView, tvLeftText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
