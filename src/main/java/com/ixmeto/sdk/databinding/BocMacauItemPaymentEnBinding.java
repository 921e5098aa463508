/*
 * Binding for the boc_macau_item_payment_en layout, with the same six view fields as
 * BocMacauItemPaymentBinding but llContent typed as a RelativeLayout. All inflate and bind
 * overloads resolve through R.layout.boc_macau_item_payment_en and cast to this type.
 */
package com.ixmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixmeto.sdk.R;

public abstract class BocMacauItemPaymentEnBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivSelect;

  /**
   * A RelativeLayout here, so code written for both row bindings can treat llContent only as a
   * common supertype such as ViewGroup.
   */
  @NonNull
  public final RelativeLayout llContent;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvMarketing;

  @NonNull
  public final TextView tvPayment;

  /**
   * The constructor stores each view once in a final field, fixing the references for the
   * binding's life.
   */
  protected BocMacauItemPaymentEnBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivLogo, ImageView ivSelect, RelativeLayout llContent,
      TextView tvHint, TextView tvMarketing, TextView tvPayment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLogo = ivLogo;
    this.ivSelect = ivSelect;
    this.llContent = llContent;
    this.tvHint = tvHint;
    this.tvMarketing = tvMarketing;
    this.tvPayment = tvPayment;
  }

  @NonNull
  public static BocMacauItemPaymentEnBinding inflate(@NonNull LayoutInflater inflater) {
    // Overloads without a component pass DataBindingUtil.getDefaultComponent() and end in the
    // deprecated overloads.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BocMacauItemPaymentEnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BocMacauItemPaymentEnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (BocMacauItemPaymentEnBinding)ViewDataBinding.inflateInternal(inflater, R.layout.boc_macau_item_payment_en, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BocMacauItemPaymentEnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no root and attachToRoot false, the inflated view is returned unattached for the caller
    // to add.
    return (BocMacauItemPaymentEnBinding)ViewDataBinding.inflateInternal(inflater, R.layout.boc_macau_item_payment_en, null, false, component);
  }

  public static BocMacauItemPaymentEnBinding bind(@NonNull View view) {
    // Binds a view already inflated from boc_macau_item_payment_en, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BocMacauItemPaymentEnBinding bind(@NonNull View view, @Nullable Object component) {
    return (BocMacauItemPaymentEnBinding)bind(component, view, R.layout.boc_macau_item_payment_en);
  }
}
