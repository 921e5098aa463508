/*
 * Maps between layouts and the single generated binding: getDataBinder builds
 * ItemMineDeviceBindingImpl, getLayoutId turns the root tag back into the layout id, and
 * convertBrIdToString names BR variable ids.
 */
package androidx.databinding;

import android.view.View;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.databinding.ItemMineDeviceBindingImpl;

/**
 * The app's data binding mapper, as the data binding compiler generates it: DataBindingUtil asks
 * it for the binding of each data binding layout (item_mine_device, tagged "layout/item_mine_device_0").
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Both the layout id and the root view's tag must match; any other view gets null.
    if (layoutId == R.layout.item_mine_device && "layout/item_mine_device_0".equals(view.getTag())) {
      return new ItemMineDeviceBindingImpl(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/item_mine_device_0".equals(tag) ? R.layout.item_mine_device : 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 1 has a name; _all (0) and unknown ids give null.
    return id == com.alibaba.yihutong.account.BR.deviceResponse ? "deviceResponse" : null;
  }
}
