/*
 * Binds the phone and code fields and the get-code and submit buttons of the phone verification
 * screen to the activity's fields, and nulls them on unbind.
 */
package mo.gov.smart.common.account.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;

public class PhoneAuthenticatorActivity_ViewBinding implements Unbinder {
  private PhoneAuthenticatorActivity target;

  @UiThread
  public PhoneAuthenticatorActivity_ViewBinding(PhoneAuthenticatorActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view found is not the
    // expected type, so the activity never sees a null field after binding.
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'phoneEditText'", EditText.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'codeEditText'", EditText.class);
    target.getCodeButton = Utils.findRequiredViewAsType(source, R.id.btn_sent, "field 'getCodeButton'", FancyButton.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitButton'", FancyButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneAuthenticatorActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEditText = null;
    target.codeEditText = null;
    target.getCodeButton = null;
    target.submitButton = null;
  }
}
