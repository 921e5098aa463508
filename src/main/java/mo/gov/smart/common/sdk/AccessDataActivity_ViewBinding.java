/*
 * Butter Knife binding that copies the close button, login button and login layout from the
 * inflated view into AccessDataActivity's fields, and sets them back to null on unbind.
 */
package mo.gov.smart.common.sdk;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class AccessDataActivity_ViewBinding implements Unbinder {
  private AccessDataActivity target;

  @UiThread
  public AccessDataActivity_ViewBinding(AccessDataActivity target, View source) {
    this.target = target;

    // findRequiredView throws when an id is absent, so the layout must contain all three views.
    target.closeButton = Utils.findRequiredView(source, R.id.btn_close, "field 'closeButton'");
    target.loginButton = Utils.findRequiredView(source, R.id.btn_login, "field 'loginButton'");
    target.loginLayout = Utils.findRequiredView(source, R.id.layout_login, "field 'loginLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessDataActivity target = this.target;
    // Unbinding works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.loginButton = null;
    target.loginLayout = null;
  }
}
