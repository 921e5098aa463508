/*
 * Looks up WeatherActivity's recycler view in the inflated layout, assigns it to the activity, and
 * clears it again on unbind. Unbinding twice throws, because the first call nulls the stored
 * activity reference.
 */
package mo.gov.smart.common.setting.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class WeatherActivity_ViewBinding implements Unbinder {
  private WeatherActivity activity;

  @UiThread
  public WeatherActivity_ViewBinding(WeatherActivity activity, View source) {
    this.activity = activity;

    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Dropping the view reference after unbinding keeps the activity from holding the old view.
    target.mRecyclerView = null;
  }
}
