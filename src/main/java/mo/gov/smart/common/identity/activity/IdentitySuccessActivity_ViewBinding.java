/*
 * Links IdentitySuccessActivity's btnFinish and tvTags fields to the btn_finch and tv_title views
 * inside the given root view, and clears both fields again on unbind.
 */
package mo.gov.smart.common.identity.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;

public class IdentitySuccessActivity_ViewBinding implements Unbinder {
  private IdentitySuccessActivity target;

  /**
   * Each lookup fails at once, naming the field, if the view is absent from source or is not of
   * the expected type.
   */
  @UiThread
  public IdentitySuccessActivity_ViewBinding(IdentitySuccessActivity target, View source) {
    this.target = target;

    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finch, "field 'btnFinish'", FancyButton.class);
    target.tvTags = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTags'", TextView.class);
  }

  /**
   * May run once only; a second call throws because target is already null. The fields are nulled
   * so the activity no longer holds the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    IdentitySuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFinish = null;
    target.tvTags = null;
  }
}
