/*
 * Data-binding class for a pay dialog layout whose root is a LinearLayout holding a ListView, two
 * TextViews and a plain View, with no bound variables. The public constructor maps the inflated
 * tree into a five-slot array, passes slots 1 to 4 to the superclass and keeps slot 0 as the root,
 * then marks everything dirty and requests a rebind. No expressions are bound, so executeBindings
 * only clears the dirty flags.
 */
package com.ixmeto.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ixmeto.sdk.R;

public class BocMacauPayDialogBindingImpl extends BocMacauPayDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. These numbers must match the casts in
     * the private constructor; for example, lv_payment at 4 is read back as the ListView.
     */
    @Nullable        private static final android.util.SparseIntArray sViewsWithIds;        static {
            sIncludes = null;
                    sViewsWithIds = new android.util.SparseIntArray();
                    sViewsWithIds.put(R.id.view, 1);
                    sViewsWithIds.put(R.id.tv_title, 2);
                    sViewsWithIds.put(R.id.tv_hint, 3);
                    sViewsWithIds.put(R.id.lv_payment, 4);
                }        // views
        @NonNull
    private final android.widget.LinearLayout mboundView0;

    public BocMacauPayDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array size: slot 0 for the untagged root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BocMacauPayDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // runs.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and reset under the lock so that an invalidateAll arriving at the
            // same time is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
