/*
 * Connects SimpleProfileQrCodeActivity's annotated view fields to the views in its layout, and
 * detaches them again. The constructor looks up each id in the source view and fails, naming the
 * quoted field, if a view is missing or has the wrong type. unbind nulls the same fields and
 * throws if it is called a second time.
 */
package mo.gov.smart.common.simple.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class SimpleProfileQrCodeActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private SimpleProfileQrCodeActivity target;

  @UiThread
  public SimpleProfileQrCodeActivity_ViewBinding(final SimpleProfileQrCodeActivity target,
      View source) {
    this.target = target;

    target.headerView =  Utils.findRequiredView(source, R.id.header_bg,
            "field 'headerView'");
    target.ivCode =  Utils.findRequiredViewAsType(source,
        R.id.iv_code, "field 'ivCode'", ImageView.class);
    target.tvCode =  Utils.findRequiredViewAsType(source,
        R.id.tv_code, "field 'tvCode'", TextView.class);
    target.timeTextView =  Utils.findRequiredViewAsType(source,
            R.id.tv_time, "field 'timeTextView'", TextView.class);
    target.tvTag =  Utils.findRequiredViewAsType(source,
            R.id.tv_tag, "field 'tvTag'", TextView.class);
    // btnClose and the two name layouts are plain Views, so only their presence is checked, not
    // their class.
    target.btnClose = Utils.findRequiredView(source,
        R.id.btn_close, "field 'btnClose'");
    target.nameCnLayout = Utils.findRequiredView(source, R.id.layout_name_cn,
            "field 'nameCnLayout'");
    target.nameCnTextView = Utils.findRequiredViewAsType(source, R.id.tv_name_cn,
            "field 'nameCnTextView'", TextView.class);
    target.namePtLayout = Utils.findRequiredView(source, R.id.layout_name_pt,
            "field 'namePtLayout'");
    target.namePtTextView = Utils.findRequiredViewAsType(source, R.id.tv_name_pt,
            "field 'namePtTextView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SimpleProfileQrCodeActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // From here on the activity's bound fields are null until a new binder fills them again.
    this.target = null;

    target.headerView = null;
    target.ivCode = null;
    target.tvCode = null;
    target.timeTextView = null;
    target.tvTag = null;
    target.btnClose = null;
    target.nameCnLayout = null;
    target.nameCnTextView = null;
    target.namePtLayout = null;
    target.namePtTextView = null;
  }
}
