/*
 * Wraps an input-row layout: a RelativeLayout holding a text field, a clear button with its icon,
 * a toggle checkbox, a leading icon, a help link, an error hint text and a divider, each exposed
 * as a field. The inflate overloads build the tree from the layout resource and hand it to bind.
 * bind looks up every child by id in a fixed order and throws NullPointerException naming the
 * first one absent. The root is exposed twice, through getRoot and through container.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;

public final class IncludeInputLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the root view itself, not a child found by id, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final EditText etInputContent;

  @NonNull
  public final FrameLayout flClearInput;

  @NonNull
  public final CheckBox inputPaasToggle;

  @NonNull
  public final ImageView ivClearInput;

  @NonNull
  public final ImageView ivInputIcon;

  @NonNull
  public final LinearLayout llNeedHelp;

  @NonNull
  public final TextView tvErrorHintText;

  @NonNull
  public final View viewInputDivider;

  private IncludeInputLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull EditText etInputContent,
      @NonNull FrameLayout flClearInput, @NonNull CheckBox inputPaasToggle,
      @NonNull ImageView ivClearInput, @NonNull ImageView ivInputIcon,
      @NonNull LinearLayout llNeedHelp, @NonNull TextView tvErrorHintText,
      @NonNull View viewInputDivider) {
    this.rootView = rootView;
    this.container = container;
    this.etInputContent = etInputContent;
    this.flClearInput = flClearInput;
    this.inputPaasToggle = inputPaasToggle;
    this.ivClearInput = ivClearInput;
    this.ivInputIcon = ivInputIcon;
    this.llNeedHelp = llNeedHelp;
    this.tvErrorHintText = tvErrorHintText;
    this.viewInputDivider = viewInputDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so parent only lends layout params. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.include_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeInputLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing. For example, with both
      // et_input_content and view_input_divider absent, the message names et_input_content because
      // the block exits at the first null.
      id = R.id.et_input_content;
      EditText etInputContent = rootView.findViewById(id);
      if (etInputContent == null) {
        break missingId;
      }

      id = R.id.fl_clear_input;
      FrameLayout flClearInput = rootView.findViewById(id);
      if (flClearInput == null) {
        break missingId;
      }

      id = R.id.input_paas_toggle;
      CheckBox inputPaasToggle = rootView.findViewById(id);
      if (inputPaasToggle == null) {
        break missingId;
      }

      id = R.id.iv_clear_input;
      ImageView ivClearInput = rootView.findViewById(id);
      if (ivClearInput == null) {
        break missingId;
      }

      id = R.id.iv_input_icon;
      ImageView ivInputIcon = rootView.findViewById(id);
      if (ivInputIcon == null) {
        break missingId;
      }

      id = R.id.ll_need_help;
      LinearLayout llNeedHelp = rootView.findViewById(id);
      if (llNeedHelp == null) {
        break missingId;
      }

      // container needs no lookup or null check since it is the root. This cast, like the root
      // cast in the constructor call below, throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tv_error_hint_text;
      TextView tvErrorHintText = rootView.findViewById(id);
      if (tvErrorHintText == null) {
        break missingId;
      }

      id = R.id.view_input_divider;
      View viewInputDivider = rootView.findViewById(id);
      if (viewInputDivider == null) {
        break missingId;
      }

      return new IncludeInputLayoutBinding((RelativeLayout) rootView, container, etInputContent,
          flClearInput, inputPaasToggle, ivClearInput, ivInputIcon, llNeedHelp, tvErrorHintText,
          viewInputDivider);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
