/*
 * Binds the activity_pass_manage layout: a ConstraintLayout root with four CommonSettingView rows,
 * a bottom RelativeLayout and a TitleBar. It follows the same path as the other bindings in this
 * package. inflate builds the tree without attaching it, optionally adds it to the parent, and
 * calls bind. bind finds six required views in a fixed order and returns a binding whose fields
 * are final and non-null, or throws NullPointerException with the resource name of the first ID
 * that was not found.
 */
package app.account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.common.view.CommonSettingView;
import com.alibaba.yihutong.common.view.TitleBar;

import app.binding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** @noinspection unused*/
public final class PassManageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CommonSettingView csvManageHint;

    @NonNull
    public final CommonSettingView csvPassClose;

    @NonNull
    public final CommonSettingView csvPassReset;

    @NonNull
    public final RelativeLayout loginBottom;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final CommonSettingView csvSetFingerprint;

    /**
     * Four parameters share the CommonSettingView type, so the argument order in bind is the only
     * thing tying each one to its field.
     */
    private PassManageBinding(@NonNull ConstraintLayout rootView,
            @NonNull CommonSettingView csvManageHint,
            @NonNull CommonSettingView csvPassClose, @NonNull CommonSettingView csvPassReset,
            @NonNull RelativeLayout loginBottom, @NonNull TitleBar titleBar,
            @NonNull CommonSettingView csvSetFingerprint) {
        this.rootView = rootView;
        this.csvManageHint = csvManageHint;
        this.csvPassClose = csvPassClose;
        this.csvPassReset = csvPassReset;
        this.loginBottom = loginBottom;
        this.titleBar = titleBar;
        this.csvSetFingerprint = csvSetFingerprint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PassManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with parent null and attachToParent false, the only combination this form
        // uses.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PassManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attachToRoot is false, so the return value is
        // the new root.
        View root = inflater.inflate(R.layout.activity_pass_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PassManageBinding bind(@NonNull View rootView) {
        // Assigned before each lookup; after a break it still holds the failed ID for the message.
        int id;
        missingId: {
            id = R.id.csv_manage_hint;
            CommonSettingView csvManageHint = ViewBindings.findChildViewById(rootView, id);
            if (csvManageHint == null) {
                break missingId;
            }

            // Lookup order decides which ID is reported when several are absent. For example, with
            // both csv_pass_close and login_bottom missing, the message names csv_pass_close.
            id = R.id.csv_pass_close;
            CommonSettingView csvPassClose = ViewBindings.findChildViewById(rootView, id);
            if (csvPassClose == null) {
                break missingId;
            }

            id = R.id.csv_pass_reset;
            CommonSettingView csvPassReset = ViewBindings.findChildViewById(rootView, id);
            if (csvPassReset == null) {
                break missingId;
            }

            id = R.id.login_bottom;
            RelativeLayout loginBottom = ViewBindings.findChildViewById(rootView, id);
            if (loginBottom == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.view_set_fingerprint;
            CommonSettingView csvSetFingerprint = ViewBindings.findChildViewById(rootView, id);
            if (csvSetFingerprint == null) {
                break missingId;
            }

            // Runs only when all six views were found. The root cast is the last check and throws
            // ClassCastException for a root that is not a ConstraintLayout.
            return new PassManageBinding((ConstraintLayout) rootView, csvManageHint, csvPassClose,
                    csvPassReset, loginBottom, titleBar, csvSetFingerprint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
