/*
 * Collects the activity_login layout's views into one holder under a FrameLayout root: the login
 * button, the input and content areas, three input rows, the language, selection and register
 * rows, and the text and image controls around them. inflate loads the layout and defers to bind,
 * which looks up each id in turn. For the three input rows, bind finds only the include's root and
 * binds it through IncludeInputLayoutBinding, so their inner views are reached as nested bindings
 * rather than as fields here. The first id not found ends binding with a NullPointerException
 * naming it.
 */
package com.alibaba.yihutong.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alibaba.yihutong.account.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button startLoginButton;

  @NonNull
  public final LinearLayout inputArea;

  /**
   * Nested binding for the row under ll_input_entity. passwordInput and usernameInput below use
   * the same binding type, each on its own include root, so the inner views of each row stay
   * separate.
   */
  @NonNull
  public final IncludeInputLayoutBinding entityInput;

  @NonNull
  public final IncludeInputLayoutBinding passwordInput;

  @NonNull
  public final IncludeInputLayoutBinding usernameInput;

  @NonNull
  public final LinearLayout languageSwitch;

  @NonNull
  public final LinearLayout loginSelected;

  @NonNull
  public final LinearLayout registerLayout;

  /**
   * Looked up by rl_content_area but typed LinearLayout. The view behind that id must be a
   * LinearLayout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout contentArea;

  @NonNull
  public final TextView changeLanguageText;

  @NonNull
  public final ImageView closeLoginImage;

  @NonNull
  public final TextView entityLoginText;

  @NonNull
  public final TextView otherLoginWayText;

  @NonNull
  public final TextView personalLoginText;

  @NonNull
  public final TextView spaceText;

  @NonNull
  public final TextView startRegisterText;

  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button startLoginButton,
      @NonNull LinearLayout inputArea, @NonNull IncludeInputLayoutBinding entityInput,
      @NonNull IncludeInputLayoutBinding passwordInput,
      @NonNull IncludeInputLayoutBinding usernameInput, @NonNull LinearLayout languageSwitch,
      @NonNull LinearLayout loginSelected, @NonNull LinearLayout registerLayout,
      @NonNull LinearLayout contentArea, @NonNull TextView changeLanguageText,
      @NonNull ImageView closeLoginImage, @NonNull TextView entityLoginText,
      @NonNull TextView otherLoginWayText, @NonNull TextView personalLoginText,
      @NonNull TextView spaceText, @NonNull TextView startRegisterText) {
    this.rootView = rootView;
    this.startLoginButton = startLoginButton;
    this.inputArea = inputArea;
    this.entityInput = entityInput;
    this.passwordInput = passwordInput;
    this.usernameInput = usernameInput;
    this.languageSwitch = languageSwitch;
    this.loginSelected = loginSelected;
    this.registerLayout = registerLayout;
    this.contentArea = contentArea;
    this.changeLanguageText = changeLanguageText;
    this.closeLoginImage = closeLoginImage;
    this.entityLoginText = entityLoginText;
    this.otherLoginWayText = otherLoginWayText;
    this.personalLoginText = personalLoginText;
    this.spaceText = spaceText;
    this.startRegisterText = startRegisterText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only shapes layout parameters. addView then
    // attaches once and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so any break carries the id that failed. The order
    // below decides which name is reported when several views are missing.
    missingId: {
      id = R.id.btn_start_login;
      Button startLoginButton = rootView.findViewById(id);
      if (startLoginButton == null) {
        break missingId;
      }

      id = R.id.ll_input_area;
      LinearLayout inputArea = rootView.findViewById(id);
      if (inputArea == null) {
        break missingId;
      }

      id = R.id.ll_input_entity;
      // Only the include's root is checked here. Once it is found, IncludeInputLayoutBinding.bind
      // takes over the lookups inside it. Anything that call throws leaves this method without
      // reaching the message at the end, so a failure inside the row is reported by the nested
      // binding.
      View llInputEntity = rootView.findViewById(id);
      if (llInputEntity == null) {
        break missingId;
      }
      IncludeInputLayoutBinding entityInput = IncludeInputLayoutBinding.bind(llInputEntity);

      id = R.id.ll_input_password;
      View llInputPassword = rootView.findViewById(id);
      if (llInputPassword == null) {
        break missingId;
      }
      IncludeInputLayoutBinding passwordInput = IncludeInputLayoutBinding.bind(llInputPassword);

      id = R.id.ll_input_username;
      View llInputUsername = rootView.findViewById(id);
      if (llInputUsername == null) {
        break missingId;
      }
      IncludeInputLayoutBinding usernameInput = IncludeInputLayoutBinding.bind(llInputUsername);

      id = R.id.ll_language_switch;
      LinearLayout languageSwitch = rootView.findViewById(id);
      if (languageSwitch == null) {
        break missingId;
      }

      id = R.id.ll_login_selected;
      LinearLayout loginSelected = rootView.findViewById(id);
      if (loginSelected == null) {
        break missingId;
      }

      id = R.id.ll_register;
      LinearLayout registerLayout = rootView.findViewById(id);
      if (registerLayout == null) {
        break missingId;
      }

      id = R.id.rl_content_area;
      LinearLayout contentArea = rootView.findViewById(id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.tv_change_language;
      TextView changeLanguageText = rootView.findViewById(id);
      if (changeLanguageText == null) {
        break missingId;
      }

      // The field's type, not the id's prefix, decides the lookup type: tv_close_login_page must
      // resolve to an ImageView here.
      id = R.id.tv_close_login_page;
      ImageView closeLoginImage = rootView.findViewById(id);
      if (closeLoginImage == null) {
        break missingId;
      }

      id = R.id.tv_entity_login;
      TextView entityLoginText = rootView.findViewById(id);
      if (entityLoginText == null) {
        break missingId;
      }

      id = R.id.tv_other_login_way;
      TextView otherLoginWayText = rootView.findViewById(id);
      if (otherLoginWayText == null) {
        break missingId;
      }

      id = R.id.tv_personal_login;
      TextView personalLoginText = rootView.findViewById(id);
      if (personalLoginText == null) {
        break missingId;
      }

      id = R.id.tv_space;
      TextView spaceText = rootView.findViewById(id);
      if (spaceText == null) {
        break missingId;
      }

      id = R.id.tv_start_register;
      TextView startRegisterText = rootView.findViewById(id);
      if (startRegisterText == null) {
        break missingId;
      }

      // Reached only once every lookup above has succeeded. The cast then requires the root itself
      // to be a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, startLoginButton, inputArea,
          entityInput, passwordInput, usernameInput, languageSwitch, loginSelected, registerLayout,
          contentArea, changeLanguageText, closeLoginImage, entityLoginText, otherLoginWayText,
          personalLoginText, spaceText, startRegisterText);
    }
    // The resource name of the failed id, not its raw int, goes into the message, so the missing
    // view can be traced in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
