/*
 * Declares the data-binding holder for a swipeable device list row. Public fields give direct
 * access to the swipe container, the content and right menu panels, a delete label and two text
 * views, while a bindable device response holds the row's data. The concrete subclass implements
 * setDeviceResponse and fills the text views. The static inflate and bind overloads create or
 * attach an instance through the data-binding library, and the overloads without a component pass
 * the default one.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.widget.EasySwipeMenuLayout;
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;

public abstract class ItemMineDeviceBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EasySwipeMenuLayout esml;

  @NonNull
  public final LinearLayout right;

  @NonNull
  public final TextView rightMenuDelete;

  @NonNull
  public final TextView loginTimeView;

  /**
   * Despite its name this is a child TextView, not the binding's root view; getRoot() returns the
   * view the binding was created on.
   */
  @NonNull
  public final TextView root;

  /**
   * Read by getDeviceResponse and by the subclass when it binds text. It is written through
   * setDeviceResponse, which also schedules a rebind.
   */
  @Bindable
  protected AccountDeviceResponse mDeviceResponse;

  protected ItemMineDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout content, EasySwipeMenuLayout esml, LinearLayout right,
      TextView rightMenuDelete, TextView loginTimeView, TextView root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.esml = esml;
    this.right = right;
    this.rightMenuDelete = rightMenuDelete;
    this.loginTimeView = loginTimeView;
    this.root = root;
  }

  public abstract void setDeviceResponse(@Nullable AccountDeviceResponse deviceResponse);

  @Nullable
  public AccountDeviceResponse getDeviceResponse() {
    return mDeviceResponse;
  }

  @NonNull
  public static ItemMineDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument overload with the library's default component, so both paths
    // inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMineDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMineDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_mine_device and returns the binding the library creates for
    // that layout, attaching it to root when attachToRoot is true.
    return ViewDataBinding.<ItemMineDeviceBinding>inflateInternal(inflater, R.layout.item_mine_device, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemMineDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemMineDeviceBinding>inflateInternal(inflater, R.layout.item_mine_device, null, false, component);
  }

  public static ItemMineDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMineDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from item_mine_device, since the library
    // picks the binding class from that layout id.
    return (ItemMineDeviceBinding) ViewDataBinding.bind(component, view, R.layout.item_mine_device);
  }
}
