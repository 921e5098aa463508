/*
 * Binds the container, the close button and the two login buttons of the login choice screen to
 * the activity's fields, and nulls them all on unbind.
 */
package mo.gov.smart.common.account.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;

public class LoginAccountActivity_ViewBinding implements Unbinder {
  private LoginAccountActivity target;

  @UiThread
  public LoginAccountActivity_ViewBinding(LoginAccountActivity target, View source) {
    this.target = target;

    // findRequiredView is enough for the two plain Views, while the two buttons go through
    // findRequiredViewAsType, which also checks that each is a FancyButton. Any missing id throws.
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.closeButton = Utils.findRequiredView(source, R.id.btn_close, "field 'closeButton'");
    target.accountButton = Utils.findRequiredViewAsType(source, R.id.btn_account, "field 'accountButton'", FancyButton.class);
    target.mobileButton = Utils.findRequiredViewAsType(source, R.id.btn_mobile, "field 'mobileButton'", FancyButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAccountActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.closeButton = null;
    target.accountButton = null;
    target.mobileButton = null;
  }
}
