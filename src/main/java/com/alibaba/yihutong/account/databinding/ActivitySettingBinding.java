/*
 * Binds the settings screen layout to typed view references, so callers can reach its buttons,
 * text views, title bar and setting rows without repeated lookups. Either inflate overload builds
 * R.layout.activity_setting and passes the resulting root to bind. bind finds every required child
 * by id and either builds the binding or throws, naming the first id it could not find. The
 * binding keeps no state beyond the final references it received, so it stays valid as long as
 * that view tree is not replaced.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.common.view.CommonSettingView;
import com.alibaba.yihutong.common.view.TitleBar;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same instance bind received,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is final and set once in the constructor, and bind guarantees none of
   * them is null.
   */
  @NonNull
  public final Button btnLoginOut;

  @NonNull
  public final Button btnSwitchAccount;

  @NonNull
  public final LinearLayout llRegisterArea;

  @NonNull
  public final LinearLayout llUserFunction;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvClickLogin;

  @NonNull
  public final TextView tvRegister;

  /**
   * The fourteen CommonSettingView rows from viewAbout to viewTheme are looked up by bind in that
   * alphabetical order, which decides which one is reported when several are missing.
   */
  @NonNull
  public final CommonSettingView viewAbout;

  @NonNull
  public final CommonSettingView viewAuthorization;

  @NonNull
  public final CommonSettingView viewContact;

  @NonNull
  public final CommonSettingView viewDarkMode;

  @NonNull
  public final CommonSettingView viewDevice;

  @NonNull
  public final CommonSettingView viewFontSize;

  @NonNull
  public final CommonSettingView viewIdentity;

  @NonNull
  public final CommonSettingView viewLanguages;

  @NonNull
  public final CommonSettingView viewLoginManage;

  @NonNull
  public final CommonSettingView viewNotice;

  @NonNull
  public final CommonSettingView viewPassManager;

  @NonNull
  public final CommonSettingView viewStatement;

  @NonNull
  public final CommonSettingView viewTerms;

  @NonNull
  public final CommonSettingView viewTheme;

  /**
   * Private, so the only way to get an instance is through bind, after each lookup has returned a
   * non-null view.
   */
  private ActivitySettingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLoginOut,
      @NonNull Button btnSwitchAccount, @NonNull LinearLayout llRegisterArea,
      @NonNull LinearLayout llUserFunction, @NonNull TitleBar titleBar,
      @NonNull TextView tvClickLogin, @NonNull TextView tvRegister, @NonNull CommonSettingView viewAbout,
      @NonNull CommonSettingView viewAuthorization, @NonNull CommonSettingView viewContact,
      @NonNull CommonSettingView viewDarkMode, @NonNull CommonSettingView viewDevice,
      @NonNull CommonSettingView viewFontSize, @NonNull CommonSettingView viewIdentity,
      @NonNull CommonSettingView viewLanguages, @NonNull CommonSettingView viewLoginManage,
      @NonNull CommonSettingView viewNotice, @NonNull CommonSettingView viewPassManager,
      @NonNull CommonSettingView viewStatement, @NonNull CommonSettingView viewTerms,
      @NonNull CommonSettingView viewTheme) {
    this.rootView = rootView;
    this.btnLoginOut = btnLoginOut;
    this.btnSwitchAccount = btnSwitchAccount;
    this.llRegisterArea = llRegisterArea;
    this.llUserFunction = llUserFunction;
    this.titleBar = titleBar;
    this.tvClickLogin = tvClickLogin;
    this.tvRegister = tvRegister;
    this.viewAbout = viewAbout;
    this.viewAuthorization = viewAuthorization;
    this.viewContact = viewContact;
    this.viewDarkMode = viewDarkMode;
    this.viewDevice = viewDevice;
    this.viewFontSize = viewFontSize;
    this.viewIdentity = viewIdentity;
    this.viewLanguages = viewLanguages;
    this.viewLoginManage = viewLoginManage;
    this.viewNotice = viewNotice;
    this.viewPassManager = viewPassManager;
    this.viewStatement = viewStatement;
    this.viewTerms = viewTerms;
    this.viewTheme = viewTheme;
  }

  /**
   * Returns the same view that was passed to bind, not a child of it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent, so the root gets no layout params from a container and
   * is not attached anywhere.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given. The parent only supplies
    // layout params here, and attaching is done separately so that the returned view is the
    // layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // Passing true with a null parent fails at addView, so attaching requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required ids one by one in a fixed order and stops at the first that findViewById
   * cannot resolve anywhere in rootView's subtree.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error message.
    int id;
    // Example: if the layout lacks view_device, the first eleven lookups succeed, id is left at
    // R.id.view_device, the break skips the return, and the exception names view_device.
    missingId: {
      id = R.id.btn_login_out;
      Button btnLoginOut = rootView.findViewById(id);
      if (btnLoginOut == null) {
        break missingId;
      }

      id = R.id.btn_switch_account;
      Button btnSwitchAccount = rootView.findViewById(id);
      if (btnSwitchAccount == null) {
        break missingId;
      }

      id = R.id.ll_register_area;
      LinearLayout llRegisterArea = rootView.findViewById(id);
      if (llRegisterArea == null) {
        break missingId;
      }

      id = R.id.ll_user_function;
      LinearLayout llUserFunction = rootView.findViewById(id);
      if (llUserFunction == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_click_login;
      TextView tvClickLogin = rootView.findViewById(id);
      if (tvClickLogin == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = rootView.findViewById(id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.view_about;
      CommonSettingView viewAbout = rootView.findViewById(id);
      if (viewAbout == null) {
        break missingId;
      }

      id = R.id.view_authorization;
      CommonSettingView viewAuthorization = rootView.findViewById(id);
      if (viewAuthorization == null) {
        break missingId;
      }

      id = R.id.view_contact;
      CommonSettingView viewContact = rootView.findViewById(id);
      if (viewContact == null) {
        break missingId;
      }

      id = R.id.view_dark_mode;
      CommonSettingView viewDarkMode = rootView.findViewById(id);
      if (viewDarkMode == null) {
        break missingId;
      }

      id = R.id.view_device;
      CommonSettingView viewDevice = rootView.findViewById(id);
      if (viewDevice == null) {
        break missingId;
      }

      id = R.id.view_font_size;
      CommonSettingView viewFontSize = rootView.findViewById(id);
      if (viewFontSize == null) {
        break missingId;
      }

      id = R.id.view_identity;
      CommonSettingView viewIdentity = rootView.findViewById(id);
      if (viewIdentity == null) {
        break missingId;
      }

      id = R.id.view_languages;
      CommonSettingView viewLanguages = rootView.findViewById(id);
      if (viewLanguages == null) {
        break missingId;
      }

      id = R.id.view_login_manage;
      CommonSettingView viewLoginManage = rootView.findViewById(id);
      if (viewLoginManage == null) {
        break missingId;
      }

      id = R.id.view_notice;
      CommonSettingView viewNotice = rootView.findViewById(id);
      if (viewNotice == null) {
        break missingId;
      }

      id = R.id.view_pass_manager;
      CommonSettingView viewPassManager = rootView.findViewById(id);
      if (viewPassManager == null) {
        break missingId;
      }

      id = R.id.view_statement;
      CommonSettingView viewStatement = rootView.findViewById(id);
      if (viewStatement == null) {
        break missingId;
      }

      id = R.id.view_terms;
      CommonSettingView viewTerms = rootView.findViewById(id);
      if (viewTerms == null) {
        break missingId;
      }

      id = R.id.view_theme;
      CommonSettingView viewTheme = rootView.findViewById(id);
      if (viewTheme == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the cast throws ClassCastException if
      // the root view is not a ConstraintLayout.
      return new ActivitySettingBinding((ConstraintLayout) rootView, btnLoginOut, btnSwitchAccount,
          llRegisterArea, llUserFunction, titleBar, tvClickLogin, tvRegister, viewAbout,
          viewAuthorization, viewContact, viewDarkMode, viewDevice, viewFontSize, viewIdentity,
          viewLanguages, viewLoginManage, viewNotice, viewPassManager, viewStatement, viewTerms,
          viewTheme);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
