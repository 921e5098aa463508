/*
 * Binds the activity_login layout, whose root is a FrameLayout, to sixteen public fields plus the
 * private root. Most fields are plain views found by ID. Three of them, entityInput, passwordInput
 * and usernameInput, are InputItemBinding objects built by passing an included child view to
 * InputItemBinding.bind, so this binding nests three others. inflate creates the tree and calls
 * bind. bind runs sixteen lookups in a fixed order and constructs the binding only when all
 * succeed; otherwise it throws NullPointerException with the resource name of the first ID it
 * could not find.
 */
package app.account.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.binding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.yihutong.account.R;

/** @noinspection unused*/
public final class LoginBinding implements ViewBinding {
    /**
     * Kept private; callers reach it through getRoot, typed as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button startLoginButton;

    @NonNull
    public final LinearLayout inputArea;

    /**
     * Wraps the included entity input row. That row's own child views are reached through this
     * nested binding, not through fields here.
     */
    @NonNull
    public final InputItemBinding entityInput;

    @NonNull
    public final InputItemBinding passwordInput;

    @NonNull
    public final InputItemBinding usernameInput;

    @NonNull
    public final LinearLayout languageSwitch;

    @NonNull
    public final LinearLayout loginSelected;

    @NonNull
    public final LinearLayout registerLayout;

    @NonNull
    public final LinearLayout contentArea;

    @NonNull
    public final TextView changeLanguageText;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView entityLoginText;

    @NonNull
    public final TextView otherLoginWayText;

    @NonNull
    public final TextView personalLoginText;

    @NonNull
    public final TextView spaceText;

    @NonNull
    public final TextView startRegisterText;

    /**
     * Seventeen parameters, many of the same type (six TextView, five LinearLayout, three
     * InputItemBinding). bind must pass them in exactly this order, because a swapped pair of
     * same-typed arguments would compile and silently bind the wrong view.
     */
    private LoginBinding(@NonNull FrameLayout rootView, @NonNull Button startLoginButton,
            @NonNull LinearLayout inputArea, @NonNull InputItemBinding entityInput,
            @NonNull InputItemBinding passwordInput, @NonNull InputItemBinding usernameInput,
            @NonNull LinearLayout languageSwitch, @NonNull LinearLayout loginSelected,
            @NonNull LinearLayout registerLayout, @NonNull LinearLayout contentArea,
            @NonNull TextView changeLanguageText, @NonNull ImageView closeButton,
            @NonNull TextView entityLoginText, @NonNull TextView otherLoginWayText,
            @NonNull TextView personalLoginText, @NonNull TextView spaceText,
            @NonNull TextView startRegisterText) {
        this.rootView = rootView;
        this.startLoginButton = startLoginButton;
        this.inputArea = inputArea;
        this.entityInput = entityInput;
        this.passwordInput = passwordInput;
        this.usernameInput = usernameInput;
        this.languageSwitch = languageSwitch;
        this.loginSelected = loginSelected;
        this.registerLayout = registerLayout;
        this.contentArea = contentArea;
        this.changeLanguageText = changeLanguageText;
        this.closeButton = closeButton;
        this.entityLoginText = entityLoginText;
        this.otherLoginWayText = otherLoginWayText;
        this.personalLoginText = personalLoginText;
        this.spaceText = spaceText;
        this.startRegisterText = startRegisterText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and no attachment.
     */
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns the new root, not parent, and that root is
        // what bind needs to cast to FrameLayout.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        // Updated before every lookup so that the throw after the block can name the ID that
        // failed.
        int id;
        missingId: {
            id = R.id.btn_start_login;
            // findChildViewById is generic, so this assignment casts the result. A view with this
            // ID but of the wrong class throws ClassCastException instead of taking the
            // missing-view path.
            Button startLoginButton = ViewBindings.findChildViewById(rootView, id);
            if (startLoginButton == null) {
                break missingId;
            }

            id = R.id.ll_input_area;
            LinearLayout inputArea = ViewBindings.findChildViewById(rootView, id);
            if (inputArea == null) {
                break missingId;
            }

            id = R.id.ll_input_entity;
            // Looked up as a plain View because only InputItemBinding.bind needs its concrete
            // type.
            View viewllInputEntity = ViewBindings.findChildViewById(rootView, id);
            if (viewllInputEntity == null) {
                break missingId;
            }
            // Called only after the null check, so the nested bind always gets a real view. Any
            // exception it throws propagates out of this bind unchanged and is not turned into the
            // missing-ID message below.
            InputItemBinding entityInput = InputItemBinding.bind(viewllInputEntity);

            id = R.id.ll_input_password;
            View viewllInputPassword = ViewBindings.findChildViewById(rootView, id);
            if (viewllInputPassword == null) {
                break missingId;
            }
            InputItemBinding passwordInput = InputItemBinding.bind(viewllInputPassword);

            // The three included rows are bound in entity, password, username order. A failure in
            // an earlier row stops the method before later rows are looked up.
            id = R.id.ll_input_username;
            View viewllInputUsername = ViewBindings.findChildViewById(rootView, id);
            if (viewllInputUsername == null) {
                break missingId;
            }
            InputItemBinding usernameInput = InputItemBinding.bind(viewllInputUsername);

            id = R.id.ll_language_switch;
            LinearLayout languageSwitch = ViewBindings.findChildViewById(rootView, id);
            if (languageSwitch == null) {
                break missingId;
            }

            id = R.id.ll_login_selected;
            LinearLayout loginSelected = ViewBindings.findChildViewById(rootView, id);
            if (loginSelected == null) {
                break missingId;
            }

            id = R.id.ll_register;
            LinearLayout registerLayout = ViewBindings.findChildViewById(rootView, id);
            if (registerLayout == null) {
                break missingId;
            }

            id = R.id.rl_content_area;
            LinearLayout contentArea = ViewBindings.findChildViewById(rootView, id);
            if (contentArea == null) {
                break missingId;
            }

            id = R.id.tv_change_language;
            TextView changeLanguageText = ViewBindings.findChildViewById(rootView, id);
            if (changeLanguageText == null) {
                break missingId;
            }

            id = R.id.tv_close_login_page;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.tv_entity_login;
            TextView entityLoginText = ViewBindings.findChildViewById(rootView, id);
            if (entityLoginText == null) {
                break missingId;
            }

            id = R.id.tv_other_login_way;
            TextView otherLoginWayText = ViewBindings.findChildViewById(rootView, id);
            if (otherLoginWayText == null) {
                break missingId;
            }

            id = R.id.tv_personal_login;
            TextView personalLoginText = ViewBindings.findChildViewById(rootView, id);
            if (personalLoginText == null) {
                break missingId;
            }

            id = R.id.tv_space;
            TextView spaceText = ViewBindings.findChildViewById(rootView, id);
            if (spaceText == null) {
                break missingId;
            }

            id = R.id.tv_start_register;
            TextView startRegisterText = ViewBindings.findChildViewById(rootView, id);
            if (startRegisterText == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups succeeded; this cast of rootView is the only
            // check on the root's type.
            return new LoginBinding((FrameLayout) rootView, startLoginButton, inputArea, entityInput,
                    passwordInput, usernameInput, languageSwitch, loginSelected, registerLayout,
                    contentArea, changeLanguageText, closeButton, entityLoginText,
                    otherLoginWayText, personalLoginText, spaceText, startRegisterText);
        }
        // Only the first missing ID is reported, because later IDs are not checked once one lookup
        // fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
