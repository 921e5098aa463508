/*
 * Binds the login screen layout to typed references for its input area containers, three language
 * switch rows, login type rows, help and register rows, a close image and several text views.
 * inflate builds R.layout.activity_user_login and hands the root to bind. bind resolves all
 * fourteen children by id in a fixed order and either builds the binding or throws with the name
 * of the first missing id. Unlike the two other activity layouts here, the root is a FrameLayout,
 * so getRoot and the cast in bind both use that type.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;

public final class ActivityUserLoginBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flInputArea;

  @NonNull
  public final LinearLayout llInputArea;

  @NonNull
  public final LinearLayout llLanguageSwitchEn;

  @NonNull
  public final LinearLayout llLanguageSwitchPt;

  @NonNull
  public final LinearLayout llLanguageSwitchZhhant;

  @NonNull
  public final LinearLayout llLoginSelected;

  @NonNull
  public final LinearLayout llNeedHelp;

  @NonNull
  public final LinearLayout llRegister;

  /**
   * Looked up as a LinearLayout; the layout must declare rl_content_area as a LinearLayout or
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout rlContentArea;

  /**
   * Held as an ImageView; bind's lookup of tv_close_login_page is assigned to that type.
   */
  @NonNull
  public final ImageView tvCloseLoginPage;

  @NonNull
  public final TextView tvEntityLogin;

  @NonNull
  public final TextView tvOtherLoginWay;

  @NonNull
  public final TextView tvPersonalLogin;

  @NonNull
  public final TextView tvSpace;

  /**
   * Private; reached only from bind after all fourteen lookups returned non-null views.
   */
  private ActivityUserLoginBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flInputArea,
      @NonNull LinearLayout llInputArea, @NonNull LinearLayout llLanguageSwitchEn,
      @NonNull LinearLayout llLanguageSwitchPt, @NonNull LinearLayout llLanguageSwitchZhhant,
      @NonNull LinearLayout llLoginSelected, @NonNull LinearLayout llNeedHelp,
      @NonNull LinearLayout llRegister, @NonNull LinearLayout rlContentArea,
      @NonNull ImageView tvCloseLoginPage, @NonNull TextView tvEntityLogin,
      @NonNull TextView tvOtherLoginWay, @NonNull TextView tvPersonalLogin,
      @NonNull TextView tvSpace) {
    this.rootView = rootView;
    this.flInputArea = flInputArea;
    this.llInputArea = llInputArea;
    this.llLanguageSwitchEn = llLanguageSwitchEn;
    this.llLanguageSwitchPt = llLanguageSwitchPt;
    this.llLanguageSwitchZhhant = llLanguageSwitchZhhant;
    this.llLoginSelected = llLoginSelected;
    this.llNeedHelp = llNeedHelp;
    this.llRegister = llRegister;
    this.rlContentArea = rlContentArea;
    this.tvCloseLoginPage = tvCloseLoginPage;
    this.tvEntityLogin = tvEntityLogin;
    this.tvOtherLoginWay = tvOtherLoginWay;
    this.tvPersonalLogin = tvPersonalLogin;
    this.tvSpace = tvSpace;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root. If attachToParent is
    // true, the root is added to parent afterwards, and parent then must not be null.
    View root = inflater.inflate(R.layout.activity_user_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs the fourteen lookups in order and stops at the first null.
   */
  @NonNull
  public static ActivityUserLoginBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id set for the error message.
    int id;
    // Example: if ll_language_switch_pt is missing, fl_input_area, ll_input_area and
    // ll_language_switch_en resolve, id is left at R.id.ll_language_switch_pt, and the thrown
    // message names that id.
    missingId: {
      id = R.id.fl_input_area;
      FrameLayout flInputArea = rootView.findViewById(id);
      if (flInputArea == null) {
        break missingId;
      }

      id = R.id.ll_input_area;
      LinearLayout llInputArea = rootView.findViewById(id);
      if (llInputArea == null) {
        break missingId;
      }

      id = R.id.ll_language_switch_en;
      LinearLayout llLanguageSwitchEn = rootView.findViewById(id);
      if (llLanguageSwitchEn == null) {
        break missingId;
      }

      id = R.id.ll_language_switch_pt;
      LinearLayout llLanguageSwitchPt = rootView.findViewById(id);
      if (llLanguageSwitchPt == null) {
        break missingId;
      }

      id = R.id.ll_language_switch_zhhant;
      LinearLayout llLanguageSwitchZhhant = rootView.findViewById(id);
      if (llLanguageSwitchZhhant == null) {
        break missingId;
      }

      id = R.id.ll_login_selected;
      LinearLayout llLoginSelected = rootView.findViewById(id);
      if (llLoginSelected == null) {
        break missingId;
      }

      id = R.id.ll_need_help;
      LinearLayout llNeedHelp = rootView.findViewById(id);
      if (llNeedHelp == null) {
        break missingId;
      }

      id = R.id.ll_register;
      LinearLayout llRegister = rootView.findViewById(id);
      if (llRegister == null) {
        break missingId;
      }

      id = R.id.rl_content_area;
      LinearLayout rlContentArea = rootView.findViewById(id);
      if (rlContentArea == null) {
        break missingId;
      }

      id = R.id.tv_close_login_page;
      ImageView tvCloseLoginPage = rootView.findViewById(id);
      if (tvCloseLoginPage == null) {
        break missingId;
      }

      id = R.id.tv_entity_login;
      TextView tvEntityLogin = rootView.findViewById(id);
      if (tvEntityLogin == null) {
        break missingId;
      }

      id = R.id.tv_other_login_way;
      TextView tvOtherLoginWay = rootView.findViewById(id);
      if (tvOtherLoginWay == null) {
        break missingId;
      }

      id = R.id.tv_personal_login;
      TextView tvPersonalLogin = rootView.findViewById(id);
      if (tvPersonalLogin == null) {
        break missingId;
      }

      id = R.id.tv_space;
      TextView tvSpace = rootView.findViewById(id);
      if (tvSpace == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException if bind is given a root of another type.
      return new ActivityUserLoginBinding((FrameLayout) rootView, flInputArea, llInputArea,
          llLanguageSwitchEn, llLanguageSwitchPt, llLanguageSwitchZhhant, llLoginSelected,
          llNeedHelp, llRegister, rlContentArea, tvCloseLoginPage, tvEntityLogin, tvOtherLoginWay,
          tvPersonalLogin, tvSpace);
    }
    // getResourceName supplies the readable package:type/entry form of the id that broke out of
    // the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
