/*
 * Binds the required R.id.loading view to the fragment's loadingView on construction and nulls it
 * on unbind.
 */
package mo.gov.smart.common.react.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class BaseReactFragment_ViewBinding implements Unbinder {
  private BaseReactFragment target;

  @UiThread
  public BaseReactFragment_ViewBinding(BaseReactFragment target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.loading, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseReactFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
  }
}
