/*
 * Binding for the boc_macau_pay_dialog layout, holding its lvPayment ListView, two TextViews and a
 * plain View in final fields. All inflate and bind overloads resolve through
 * R.layout.boc_macau_pay_dialog and cast to this type.
 */
package com.ixmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixmeto.sdk.R;

public abstract class BocMacauPayDialogBinding extends ViewDataBinding {
  @NonNull
  public final ListView lvPayment;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so callers that need a specific widget must cast it.
   */
  @NonNull
  public final View view;

  /**
   * Each view is stored once, so the fields stay fixed for the binding's life.
   */
  protected BocMacauPayDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView lvPayment, TextView tvHint, TextView tvTitle, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lvPayment = lvPayment;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
    this.view = view;
  }

  @NonNull
  public static BocMacauPayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, so inflation ends in the component-taking overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BocMacauPayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BocMacauPayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass unchanged to inflateInternal, so the caller decides whether the
    // root view is attached.
    return (BocMacauPayDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.boc_macau_pay_dialog, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BocMacauPayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (BocMacauPayDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.boc_macau_pay_dialog, null, false, component);
  }

  public static BocMacauPayDialogBinding bind(@NonNull View view) {
    // Binds a view already inflated from boc_macau_pay_dialog, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BocMacauPayDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (BocMacauPayDialogBinding)bind(component, view, R.layout.boc_macau_pay_dialog);
  }
}
