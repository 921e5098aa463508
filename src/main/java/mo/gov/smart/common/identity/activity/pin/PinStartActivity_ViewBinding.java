/*
 * Binds PinStartActivity's btnSubmit to the FancyButton with id btn_submit, and clears it on
 * unbind.
 */
package mo.gov.smart.common.identity.activity.pin;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;

public class PinStartActivity_ViewBinding implements Unbinder {
  private PinStartActivity target;

  @UiThread
  public PinStartActivity_ViewBinding(PinStartActivity target, View source) {
    this.target = target;

    // Throws an IllegalStateException when btn_submit is missing or is not a FancyButton.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", FancyButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PinStartActivity target = this.target;
    // Calling unbind twice fails here, since target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
  }
}
