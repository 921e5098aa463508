/*
 * Gives typed access to the views of the activity_dark_mode layout, which has a ConstraintLayout
 * root. Both inflate methods build the tree and hand its root to bind, and bind can also be called
 * on a tree inflated elsewhere. bind resolves eight required views in a fixed order, including two
 * SingleTitleListItem rows, a switch and a TitleBar. It constructs the binding only after every
 * view is found, so no field of a returned instance is null. Views are looked up once here, not on
 * each access.
 */
package app.account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.account.widget.SingleTitleListItem;
import com.alibaba.yihutong.common.view.TitleBar;
import com.alipay.mobile.antui.basic.AUSwitch;

import app.binding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** @noinspection unused*/
public final class DarkModeBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same view object that was passed to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SingleTitleListItem itemDarkMode;

    @NonNull
    public final SingleTitleListItem itemNormalMode;

    @NonNull
    public final LinearLayout manualLayout;

    @NonNull
    public final AUSwitch followSwitch;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView explainText;

    @NonNull
    public final TextView followSystemText;

    /**
     * A ConstraintLayout nested inside the root ConstraintLayout, found by the view_follow_system
     * ID.
     */
    @NonNull
    public final ConstraintLayout followSystemLayout;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private DarkModeBinding(@NonNull ConstraintLayout rootView,
            @NonNull SingleTitleListItem itemDarkMode, @NonNull SingleTitleListItem itemNormalMode,
            @NonNull LinearLayout manualLayout, @NonNull AUSwitch followSwitch,
            @NonNull TitleBar titleBar, @NonNull TextView explainText,
            @NonNull TextView followSystemText, @NonNull ConstraintLayout followSystemLayout) {
        this.rootView = rootView;
        this.itemDarkMode = itemDarkMode;
        this.itemNormalMode = itemNormalMode;
        this.manualLayout = manualLayout;
        this.followSwitch = followSwitch;
        this.titleBar = titleBar;
        this.explainText = explainText;
        this.followSystemText = followSystemText;
        this.followSystemLayout = followSystemLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DarkModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DarkModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the inflated root itself rather than the
        // parent. That root is then added by hand when attachToParent is set.
        View root = inflater.inflate(R.layout.activity_dark_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DarkModeBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up. It must be assigned before each search so the
        // error path below reports the right name.
        int id;
        missingId: {
            id = R.id.item_dark_mode;
            SingleTitleListItem itemDarkMode = ViewBindings.findChildViewById(rootView, id);
            if (itemDarkMode == null) {
                break missingId;
            }

            id = R.id.item_normal_mode;
            SingleTitleListItem itemNormalMode = ViewBindings.findChildViewById(rootView, id);
            if (itemNormalMode == null) {
                break missingId;
            }

            id = R.id.ll_manual;
            LinearLayout manualLayout = ViewBindings.findChildViewById(rootView, id);
            if (manualLayout == null) {
                break missingId;
            }

            id = R.id.switch_follow;
            AUSwitch followSwitch = ViewBindings.findChildViewById(rootView, id);
            if (followSwitch == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_explain;
            TextView explainText = ViewBindings.findChildViewById(rootView, id);
            if (explainText == null) {
                break missingId;
            }

            id = R.id.tv_follow_system;
            TextView followSystemText = ViewBindings.findChildViewById(rootView, id);
            if (followSystemText == null) {
                break missingId;
            }

            id = R.id.view_follow_system;
            ConstraintLayout followSystemLayout = ViewBindings.findChildViewById(rootView, id);
            if (followSystemLayout == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded. The argument order must match the
            // constructor's parameters: several share a type, so a swapped pair would still
            // compile and bind the wrong view.
            return new DarkModeBinding((ConstraintLayout) rootView, itemDarkMode, itemNormalMode,
                    manualLayout, followSwitch, titleBar, explainText, followSystemText,
                    followSystemLayout);
        }
        // getResourceName gives the full resource name of the failed ID, so the message names the
        // view rather than showing a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
