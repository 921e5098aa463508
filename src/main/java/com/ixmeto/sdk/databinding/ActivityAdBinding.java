/*
 * Gives typed access to the activity_ad layout through its ivBack ImageView and tvHint TextView.
 * Every inflate and bind overload ends in the ViewDataBinding helpers with R.layout.activity_ad,
 * so the cast to ActivityAdBinding matches that layout.
 */
package com.ixmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixmeto.sdk.R;

public abstract class ActivityAdBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvHint;

  /**
   * The concrete binding hands in the views, and final fields keep them fixed for the binding's
   * life.
   */
  protected ActivityAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, TextView tvHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.tvHint = tvHint;
  }

  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Overloads without a component use DataBindingUtil.getDefaultComponent(), so all inflation
    // ends in the component-taking forms that call inflateInternal.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityAdBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_ad, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller adds the returned root view
    // itself.
    return (ActivityAdBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_ad, null, false, component);
  }

  public static ActivityAdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAdBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAdBinding)bind(component, view, R.layout.activity_ad);
  }
}
