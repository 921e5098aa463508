/*
 * Binds an AccountFragment's status bar view and recycler view from an inflated layout, and clears
 * both fields again on unbind, so the fragment holds no view references after its view goes away.
 */
package mo.gov.smart.common.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  @UiThread
  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout; the quoted text names the field in
    // that error.
    target.statusbarView = Utils.findRequiredView(source, R.id.account_statusbar, "field 'statusbarView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusbarView = null;
    target.mRecyclerView = null;
  }
}
