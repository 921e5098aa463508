/*
 * Binds the activity_login_manage layout: a ConstraintLayout root holding three CommonSettingView
 * rows, a TitleBar and a bottom RelativeLayout. inflate produces the tree and forwards its root to
 * bind. bind resolves the five IDs in order and either builds an immutable binding or throws
 * NullPointerException naming the first missing ID. Other bindings in this package also look up
 * titleBar, login_bottom and csv_manage_hint. Each lookup is confined to the given root, so the
 * shared names do not interfere.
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
public final class LoginManageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CommonSettingView csvManageHint;

    @NonNull
    public final CommonSettingView csvPasswordLogin;

    @NonNull
    public final RelativeLayout loginBottom;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final CommonSettingView csvSetFingerprint;

    private LoginManageBinding(@NonNull ConstraintLayout rootView,
            @NonNull CommonSettingView csvManageHint,
            @NonNull CommonSettingView csvPasswordLogin, @NonNull RelativeLayout loginBottom,
            @NonNull TitleBar titleBar, @NonNull CommonSettingView csvSetFingerprint) {
        this.rootView = rootView;
        this.csvManageHint = csvManageHint;
        this.csvPasswordLogin = csvPasswordLogin;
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
    public static LoginManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null as parent means the root gets no parent-derived layout params and is
        // returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the inflated root because attachToRoot is false; addView below attaches it only
        // on request.
        View root = inflater.inflate(R.layout.activity_login_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginManageBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves id set to the ID just searched, which is the one the error message
        // reports.
        missingId: {
            id = R.id.csv_manage_hint;
            CommonSettingView csvManageHint = ViewBindings.findChildViewById(rootView, id);
            if (csvManageHint == null) {
                break missingId;
            }

            id = R.id.csv_password_login;
            CommonSettingView csvPasswordLogin = ViewBindings.findChildViewById(rootView, id);
            if (csvPasswordLogin == null) {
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

            // rootView must itself be a ConstraintLayout; none of the lookups above checks the
            // root's type, only this cast does.
            return new LoginManageBinding((ConstraintLayout) rootView, csvManageHint,
                    csvPasswordLogin, loginBottom, titleBar, csvSetFingerprint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
