/*
 * Binds the activity_fingerprint_login_manage layout: a ConstraintLayout root with a switch, a
 * TitleBar, a TextView and a nested ConstraintLayout. inflate creates the tree and delegates to
 * bind. bind checks the four IDs in order and either returns a fully populated binding or throws
 * NullPointerException naming the first missing ID.
 */
package app.account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.yihutong.account.R;
import com.alibaba.yihutong.common.view.TitleBar;
import com.alipay.mobile.antui.basic.AUSwitch;

import app.binding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** @noinspection unused*/
public final class FingerprintLoginManageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AUSwitch switchEnable;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvFollowSystem;

    @NonNull
    public final ConstraintLayout viewFingerprintLogin;

    /**
     * Fields are assigned once here and are final, so a binding keeps referring to the views found
     * at bind time even if the tree changes later.
     */
    private FingerprintLoginManageBinding(@NonNull ConstraintLayout rootView,
            @NonNull AUSwitch switchEnable, @NonNull TitleBar titleBar,
            @NonNull TextView tvFollowSystem,
            @NonNull ConstraintLayout viewFingerprintLogin) {
        this.rootView = rootView;
        this.switchEnable = switchEnable;
        this.titleBar = titleBar;
        this.tvFollowSystem = tvFollowSystem;
        this.viewFingerprintLogin = viewFingerprintLogin;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FingerprintLoginManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FingerprintLoginManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false lets the root pick up the parent's
        // layout params without being added twice.
        View root = inflater.inflate(R.layout.activity_fingerprint_login_manage, parent, false);
        // When attachToParent is true, parent must be non-null; the one-argument inflate always
        // passes false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FingerprintLoginManageBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block replaces a chain of nested ifs: any break skips the constructor and
        // falls through to the throw.
        missingId: {
            id = R.id.switch_enable;
            AUSwitch switchEnable = ViewBindings.findChildViewById(rootView, id);
            if (switchEnable == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_follow_system;
            TextView tvFollowSystem = ViewBindings.findChildViewById(rootView, id);
            if (tvFollowSystem == null) {
                break missingId;
            }

            id = R.id.view_fingerprint_login;
            ConstraintLayout viewFingerprintLogin = ViewBindings.findChildViewById(rootView, id);
            if (viewFingerprintLogin == null) {
                break missingId;
            }

            // The root itself is never searched by ID, only cast, so a root that is not a
            // ConstraintLayout fails here with ClassCastException.
            return new FingerprintLoginManageBinding((ConstraintLayout) rootView, switchEnable,
                    titleBar, tvFollowSystem, viewFingerprintLogin);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
