/*
 * Gives typed access to the views of the activity_biometric_login layout. inflate builds the view
 * tree and passes its root to bind. bind looks up five required children by ID, casts the root to
 * RelativeLayout and stores everything in final fields of a new instance. Callers read the public
 * fields and use getRoot to install the tree. If the layout lacks any of the IDs, bind throws
 * instead of returning a partly filled binding.
 */
package app.account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.yihutong.account.R;

/** @noinspection unused*/
public final class BiometricLoginBinding implements ViewBinding {
    /**
     * Held privately and exposed through getRoot, which narrows the interface's View return type
     * to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView descImage;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final LinearLayout fingerprintLayout;

    @NonNull
    public final TextView moreText;

    @NonNull
    public final TextView userAccountNameText;

    private BiometricLoginBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView descImage, @NonNull ImageView logoImage,
            @NonNull LinearLayout fingerprintLayout, @NonNull TextView moreText,
            @NonNull TextView userAccountNameText) {
        this.rootView = rootView;
        this.descImage = descImage;
        this.logoImage = logoImage;
        this.fingerprintLayout = fingerprintLayout;
        this.moreText = moreText;
        this.userAccountNameText = userAccountNameText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent, so the root gets no parent-derived layout params and is not
     * attached.
     */
    @NonNull
    public static BiometricLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BiometricLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create layout params for the root.
        // attachToRoot is false so the call returns the new root rather than the parent, and that
        // root is what bind must receive.
        View root = inflater.inflate(R.layout.activity_biometric_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BiometricLoginBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so after a break out of this labeled block, id
        // names the first missing view.
        missingId: {
            id = R.id.iv_desc;
            ImageView descImage = ViewBindings.findChildViewById(rootView, id);
            if (descImage == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.ll_fingerprint;
            LinearLayout fingerprintLayout = ViewBindings.findChildViewById(rootView, id);
            if (fingerprintLayout == null) {
                break missingId;
            }

            id = R.id.tv_more;
            TextView moreText = ViewBindings.findChildViewById(rootView, id);
            if (moreText == null) {
                break missingId;
            }

            id = R.id.tv_user_account_name;
            TextView userAccountNameText = ViewBindings.findChildViewById(rootView, id);
            if (userAccountNameText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a RelativeLayout, even when
            // all five children were found.
            return new BiometricLoginBinding((RelativeLayout) rootView, descImage, logoImage,
                    fingerprintLayout, moreText, userAccountNameText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
