/*
 * Binds one account-device row: a device response is stored, marked dirty, and on the next rebind
 * its brand and login time are copied into two text views. Dirty state lives in a bit mask guarded
 * by the object lock. setDevice and invalidateAll set bits and request a rebind, and
 * executeBindings clears the mask before applying it, so a change made mid-bind schedules another
 * pass.
 */
package app.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.account.BR;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.widget.EasySwipeMenuLayout;
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;

public class DeviceItemBinding extends DeviceItemBindingBase  {

    /**
     * Maps the four ID-tagged child views to fixed slots 3 to 6 of the bindings array that
     * mapBindings fills. The superclass constructor reads those slots by index, so these numbers
     * must match it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.esml, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.right, 5);
        sViewsWithIds.put(R.id.right_menu_delete, 6);
    }
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Bit 0x1 means the device changed and bit 0x2 means everything was invalidated. Starting at
     * -1 marks every bit until the constructor's invalidateAll replaces the value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public DeviceItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private DeviceItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
            (LinearLayout) bindings[4],
            (EasySwipeMenuLayout) bindings[3],
            (LinearLayout) bindings[5],
            (TextView) bindings[6],
            (TextView) bindings[2],
            (TextView) bindings[1]
            );

        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvLoginTime.setTag(null);
        this.tvDeviceBrand.setTag(null);
        setRootTag(root);
        // The initial invalidateAll makes sure the first executeBindings takes its 0x3 branch, so
        // the text views are filled or cleared even before any device is set.
        invalidateAll();
    }

    /**
     * Sets the layout variable identified by {@code variableId}.
     *
     * @return true if the variable belongs to this binding and was set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variableView) {

        boolean b;

        if (BR.device == variableId) {
            setDevice((AccountDeviceResponse) variableView);
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    @Override
    public void setDevice(@Nullable AccountDeviceResponse device) {
        this.mDevice = device;
        synchronized (this) {
            // After construction the mask is 0x2, so setting a device makes it 0x3; either bit
            // alone is enough to rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.device);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset under the lock, so a setDevice racing with this pass leaves its own
        // bit set for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String androidTagType = null;
        AccountDeviceResponse device = this.mDevice;
        String deviceDeviceBrand = null;

        if (((dirtyFlags & 0x3L) != 0)) {

                // A null device leaves both strings null, so both text views are cleared rather
                // than keeping stale values.
                if (device != null) {
                    // read device.deviceBrand, device.loginTime
                    deviceDeviceBrand = device.getDeviceBrand();
                    androidTagType = device.getLoginTime();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvLoginTime, androidTagType);
            TextViewBindingAdapter.setText(this.tvDeviceBrand, deviceDeviceBrand);
        }
    }

    /**
     * @return true while a rebind is still pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    /**
     * No observable fields are registered (the super call passes 0), so field changes never
     * trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
