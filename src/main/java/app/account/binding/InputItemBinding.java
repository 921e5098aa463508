/*
 * Holds typed references to the views of one input row and builds them from an already inflated
 * row whose root is a RelativeLayout. bind looks up each required child by ID in a fixed order and
 * passes all of them to the private constructor. An instance therefore exists only when every view
 * was found. The first missing child aborts the lookup and is reported by its resource name.
 */
package app.account.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.yihutong.account.R;

public final class InputItemBinding implements ViewBinding {
  /**
   * The same object as rlRoot; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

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
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView tvErrorHintText;

  @NonNull
  public final View viewInputDivider;

  private InputItemBinding(@NonNull RelativeLayout rootView, @NonNull EditText etInputContent,
      @NonNull FrameLayout flClearInput, @NonNull CheckBox inputPaasToggle,
      @NonNull ImageView ivClearInput, @NonNull ImageView ivInputIcon,
      @NonNull LinearLayout llNeedHelp, @NonNull RelativeLayout rlRoot,
      @NonNull TextView tvErrorHintText, @NonNull View viewInputDivider) {
    this.rootView = rootView;
    this.etInputContent = etInputContent;
    this.flClearInput = flClearInput;
    this.inputPaasToggle = inputPaasToggle;
    this.ivClearInput = ivClearInput;
    this.ivInputIcon = ivInputIcon;
    this.llNeedHelp = llNeedHelp;
    this.rlRoot = rlRoot;
    this.tvErrorHintText = tvErrorHintText;
    this.viewInputDivider = viewInputDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup leaves its ID in id and jumps past the return, so the error names the
    // first missing view in this order. For example, if both the clear button and the divider are
    // absent, only the clear button's ID is reported.
    missingId: {
      id = R.id.et_input_content;
      // findChildViewById searches only beneath the root, never the root itself.
      EditText etInputContent = ViewBindings.findChildViewById(rootView, id);
      if (etInputContent == null) {
        break missingId;
      }

      id = R.id.fl_clear_input;
      FrameLayout flClearInput = ViewBindings.findChildViewById(rootView, id);
      if (flClearInput == null) {
        break missingId;
      }

      id = R.id.input_paas_toggle;
      CheckBox inputPaasToggle = ViewBindings.findChildViewById(rootView, id);
      if (inputPaasToggle == null) {
        break missingId;
      }

      id = R.id.iv_clear_input;
      ImageView ivClearInput = ViewBindings.findChildViewById(rootView, id);
      if (ivClearInput == null) {
        break missingId;
      }

      id = R.id.iv_input_icon;
      ImageView ivInputIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivInputIcon == null) {
        break missingId;
      }

      id = R.id.ll_need_help;
      LinearLayout llNeedHelp = ViewBindings.findChildViewById(rootView, id);
      if (llNeedHelp == null) {
        break missingId;
      }

      // The root itself stands in as rlRoot, so no lookup is needed. A root that is not a
      // RelativeLayout throws ClassCastException here instead of the missing-view error.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.tv_error_hint_text;
      TextView tvErrorHintText = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorHintText == null) {
        break missingId;
      }

      id = R.id.view_input_divider;
      View viewInputDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewInputDivider == null) {
        break missingId;
      }

      return new InputItemBinding((RelativeLayout) rootView, etInputContent, flClearInput,
          inputPaasToggle, ivClearInput, ivInputIcon, llNeedHelp, rlRoot, tvErrorHintText,
          viewInputDivider);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
