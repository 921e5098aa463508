/*
 * Gives typed access to the login page's views: inflate builds the layout, and bind resolves every
 * required child by ID from its root, which must be a FrameLayout. The two inflate overloads
 * differ only in whether a parent is supplied and whether the root is then attached to it. Both
 * end in bind, so the same missing-view checks apply to inflated roots and to roots supplied from
 * outside. An instance exists only when all fourteen children were found, which is why every field
 * is non-null.
 */
package app.account.binding;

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
import androidx.viewbinding.ViewBindings;

import com.alibaba.yihutong.account.R;

public final class UserLoginBinding implements ViewBinding {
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
   * Despite its name this is looked up as a LinearLayout, so changing the view type in the layout
   * requires changing this field and its lookup together.
   */
  @NonNull
  public final LinearLayout rlContentArea;

  /**
   * Typed and looked up as an ImageView, not a TextView.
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

  private UserLoginBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flInputArea,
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
  public static UserLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, and the
    // root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot always false makes inflate return the layout's own root rather
    // than the parent, which bind needs. When a parent is given, it still supplies the layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_user_login, parent, false);
    // A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order below, and the first absent view ends the block with its ID still
    // in id. For example, if ll_register and tv_space are both absent, the exception names only
    // ll_register.
    missingId: {
      id = R.id.fl_input_area;
      // findChildViewById searches only the root's descendants, so the root's own ID never
      // satisfies a lookup.
      FrameLayout flInputArea = ViewBindings.findChildViewById(rootView, id);
      if (flInputArea == null) {
        break missingId;
      }

      id = R.id.ll_input_area;
      LinearLayout llInputArea = ViewBindings.findChildViewById(rootView, id);
      if (llInputArea == null) {
        break missingId;
      }

      id = R.id.ll_language_switch_en;
      LinearLayout llLanguageSwitchEn = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSwitchEn == null) {
        break missingId;
      }

      id = R.id.ll_language_switch_pt;
      LinearLayout llLanguageSwitchPt = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSwitchPt == null) {
        break missingId;
      }

      id = R.id.ll_language_switch_zhhant;
      LinearLayout llLanguageSwitchZhhant = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSwitchZhhant == null) {
        break missingId;
      }

      id = R.id.ll_login_selected;
      LinearLayout llLoginSelected = ViewBindings.findChildViewById(rootView, id);
      if (llLoginSelected == null) {
        break missingId;
      }

      id = R.id.ll_need_help;
      LinearLayout llNeedHelp = ViewBindings.findChildViewById(rootView, id);
      if (llNeedHelp == null) {
        break missingId;
      }

      id = R.id.ll_register;
      LinearLayout llRegister = ViewBindings.findChildViewById(rootView, id);
      if (llRegister == null) {
        break missingId;
      }

      id = R.id.rl_content_area;
      LinearLayout rlContentArea = ViewBindings.findChildViewById(rootView, id);
      if (rlContentArea == null) {
        break missingId;
      }

      id = R.id.tv_close_login_page;
      ImageView tvCloseLoginPage = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseLoginPage == null) {
        break missingId;
      }

      id = R.id.tv_entity_login;
      TextView tvEntityLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvEntityLogin == null) {
        break missingId;
      }

      id = R.id.tv_other_login_way;
      TextView tvOtherLoginWay = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherLoginWay == null) {
        break missingId;
      }

      id = R.id.tv_personal_login;
      TextView tvPersonalLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalLogin == null) {
        break missingId;
      }

      id = R.id.tv_space;
      TextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root of the wrong type fails with
      // ClassCastException rather than the missing-view message.
      return new UserLoginBinding((FrameLayout) rootView, flInputArea, llInputArea,
          llLanguageSwitchEn, llLanguageSwitchPt, llLanguageSwitchZhhant, llLoginSelected,
          llNeedHelp, llRegister, rlContentArea, tvCloseLoginPage, tvEntityLogin, tvOtherLoginWay,
          tvPersonalLogin, tvSpace);
    }
    // The message carries the resource name of the first missing ID, resolved through the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
