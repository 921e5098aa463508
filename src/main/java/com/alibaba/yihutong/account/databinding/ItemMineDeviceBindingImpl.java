/*
 * Fills a device list row from an AccountDeviceResponse: the login time goes to loginTimeView and
 * the device brand to the TextView field named root. Construction maps the layout's views into a
 * seven-slot array, stores them through the parent constructor and calls invalidateAll so a first
 * pass runs. Setting the device response marks a dirty bit and requests a rebind. executeBindings
 * later takes and clears the bits under the lock and writes both texts. The dirty flags are read
 * and written inside synchronized blocks because setters and the binding pass share them.
 */
package com.alibaba.yihutong.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alibaba.yihutong.account.BR;
import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.widget.EasySwipeMenuLayout;
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;

public class ItemMineDeviceBindingImpl extends ItemMineDeviceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 6 hold views found by id. Slots 0 to 2 are the root and the two text views
        // located by their binding tags, giving seven slots in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.esml, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.right, 5);
        sViewsWithIds.put(R.id.right_menu_delete, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemMineDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemMineDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (EasySwipeMenuLayout) bindings[3]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the tags the binding used to locate these views, leaving the tag free for the
        // app.
        this.loginTimeView.setTag(null);
        this.root.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs. This is harmless because executeBindings treats 0x1
                // and 0x2 alike through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only deviceResponse is accepted; any other id returns false so the caller knows this
        // layout has no such variable. A value of another type makes the cast throw
        // ClassCastException.
        if (BR.deviceResponse == variableId) {
            setDeviceResponse((AccountDeviceResponse) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceResponse(@Nullable AccountDeviceResponse DeviceResponse) {
        // The field is written before the dirty bit is set under the lock, so a pass that takes
        // the lock and sees the bit also sees the new value.
        this.mDeviceResponse = DeviceResponse;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.deviceResponse);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the binding observes no fields: it was built with a local field
        // count of zero.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags in one locked step means a setter that runs after this
        // point sets its bit again for the next pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String deviceResponseLoginTime = null;
        AccountDeviceResponse deviceResponse = mDeviceResponse;
        String deviceResponseDeviceBrand = null;

        // Example: after setDeviceResponse the flags are 0x1, and 0x1 & 0x3 is nonzero, so both
        // strings are read. A pass with no flags set writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null response both strings stay null, so both texts are cleared rather
                // than left stale.
                if (deviceResponse != null) {
                    // read deviceResponse.deviceBrand
                    deviceResponseDeviceBrand = deviceResponse.getDeviceBrand();
                    // read deviceResponse.loginTime
                    deviceResponseLoginTime = deviceResponse.getLoginTime();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.loginTimeView, deviceResponseLoginTime);
            TextViewBindingAdapter.setText(this.root, deviceResponseDeviceBrand);
        }
    }
    // dirty flags: 0x1 when the device response changes, 0x2 after invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
