/*
 * Looks up the weather button, pull-to-refresh layout and recycler view of a ServiceFragment in an
 * inflated layout and assigns them to its fields; unbind clears the three fields and the stored
 * target, so the fragment no longer holds those views.
 */
package mo.gov.smart.common.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class ServiceFragment_ViewBinding implements Unbinder {
  private ServiceFragment target;

  @UiThread
  public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type, and the quoted
    // field name appears in that error.
    target.mWeatherBtn = Utils.findRequiredViewAsType(source, R.id.btn_weather, "field 'mWeatherBtn'", ImageView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.pullRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeatherBtn = null;
    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
  }
}
