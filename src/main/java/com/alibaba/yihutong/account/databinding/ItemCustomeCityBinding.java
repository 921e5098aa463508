/*
 * Wraps a list item layout whose LinearLayout root holds a single TextView, exposed as a field
 * next to getRoot. inflate builds the tree from the layout resource and passes it to bind. bind
 * finds the TextView by id and throws NullPointerException naming that id if it is absent.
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

public final class ItemCustomeCityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the root by id item_custome_city_name_tv; it is never null once bind returns.
   */
  @NonNull
  public final TextView itemCustomeCityNameTv;

  private ItemCustomeCityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemCustomeCityNameTv) {
    this.rootView = rootView;
    this.itemCustomeCityNameTv = itemCustomeCityNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomeCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomeCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent lends only layout params. addView then attaches when asked,
    // and fails if parent is null.
    View root = inflater.inflate(R.layout.item_custome_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomeCityBinding bind(@NonNull View rootView) {
    // Look up the required child; if missing, it is reported by its resource name.
    int id;
    missingId: {
      id = R.id.item_custome_city_name_tv;
      TextView itemCustomeCityNameTv = rootView.findViewById(id);
      if (itemCustomeCityNameTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException instead
      // of the missing-view exception.
      return new ItemCustomeCityBinding((LinearLayout) rootView, itemCustomeCityNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
