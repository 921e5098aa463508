/*
 * Butter Knife binding that copies the toolbar from the inflated view into
 * ThirdPartyAuthActivity.mToolbar and sets it back to null on unbind.
 */
package mo.gov.smart.common.sdk;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class ThirdPartyAuthActivity_ViewBinding implements Unbinder {
  private ThirdPartyAuthActivity target;

  @UiThread
  public ThirdPartyAuthActivity_ViewBinding(ThirdPartyAuthActivity target, View source) {
    this.target = target;

    // Throws when the toolbar id is absent or the view is not a Toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdPartyAuthActivity target = this.target;
    // Unbinding works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
