/*
 * Links IdentityListActivity's mRecyclerView and btnLogin fields to the recycler_view and
 * btn_login views inside the given root view, and clears both fields again on unbind.
 */
package mo.gov.smart.common.identity.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;

public class IdentityListActivity_ViewBinding implements Unbinder {
  private IdentityListActivity target;

  /**
   * findRequiredViewAsType fails at once, naming the field, if either view is absent from source
   * or is not of the expected type.
   */
  @UiThread
  public IdentityListActivity_ViewBinding(IdentityListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", FancyButton.class);
  }

  /**
   * May run once only; a second call finds target already null and throws. Nulling the fields
   * drops the activity's references to the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    IdentityListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.btnLogin = null;
  }
}
