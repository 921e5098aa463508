/*
 * Binds the activity_languages layout to typed fields: a card, four SingleTitleListItem rows, a
 * title bar and a hint text. inflate reads the layout and passes its root to bind. bind looks up
 * the seven views in a fixed order and returns them with the root, or throws naming the first id
 * it could not find.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.widget.SingleTitleListItem;
import com.alibaba.yihutong.common.view.TitleBar;

public final class ActivityLanguagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView languageCard;

  @NonNull
  public final SingleTitleListItem cnItem;

  @NonNull
  public final SingleTitleListItem cnMoItem;

  @NonNull
  public final SingleTitleListItem enItem;

  @NonNull
  public final SingleTitleListItem ptItem;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView hintText;

  private ActivityLanguagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView languageCard, @NonNull SingleTitleListItem cnItem,
      @NonNull SingleTitleListItem cnMoItem, @NonNull SingleTitleListItem enItem,
      @NonNull SingleTitleListItem ptItem, @NonNull TitleBar titleBar, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.languageCard = languageCard;
    this.cnItem = cnItem;
    this.cnMoItem = cnMoItem;
    this.enItem = enItem;
    this.ptItem = ptItem;
    this.titleBar = titleBar;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply the root's layout parameters,
    // while the addView below attaches exactly once. If attachToParent is true and parent is null,
    // that call fails.
    View root = inflater.inflate(R.layout.activity_languages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguagesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. If item_cn and item_pt are both absent, id still holds
    // item_cn at the break, so only that name reaches the message.
    missingId: {
      id = R.id.cv_lan;
      CardView languageCard = rootView.findViewById(id);
      if (languageCard == null) {
        break missingId;
      }

      id = R.id.item_cn;
      SingleTitleListItem cnItem = rootView.findViewById(id);
      if (cnItem == null) {
        break missingId;
      }

      id = R.id.item_cn_mo;
      SingleTitleListItem cnMoItem = rootView.findViewById(id);
      if (cnMoItem == null) {
        break missingId;
      }

      id = R.id.item_en;
      SingleTitleListItem enItem = rootView.findViewById(id);
      if (enItem == null) {
        break missingId;
      }

      id = R.id.item_pt;
      SingleTitleListItem ptItem = rootView.findViewById(id);
      if (ptItem == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_lan_hint;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even after every lookup has succeeded.
      return new ActivityLanguagesBinding((ConstraintLayout) rootView, languageCard, cnItem,
          cnMoItem, enItem, ptItem, titleBar, hintText);
    }
    // getResourceName turns the stored int back into a package:type/entry name for the message,
    // which is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
