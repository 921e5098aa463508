/*
 * Finds an avatar address in the remote URL config and loads it into an ImageView with a bearer
 * token. getAvatarUrl fills the avatarUrl pattern with the euid. loadAvatar first shows the
 * placeholder, then fetches the access token on a background thread. Back on the UI thread, and
 * only if the activity is still alive, it starts the Glide request with the Authorization header.
 */
package mo.gov.smart.common.component.glide;

import android.accounts.Account;
import android.app.Activity;
import android.widget.ImageView;

import com.alibaba.yihutong.common.whitelist.WhiteListManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import mo.gov.account.AccountHelper;
import mo.gov.safp.portal.R;

/**
 * Shows an account's avatar: the remote config's avatar address (avatarUrl) for the euid, asked with the account's
 * access token; the placeholder stays when there is no account or the avatar can't be had.
 */
public final class AvatarLoader {

    private AvatarLoader() {
    }

    /** The avatar address of the euid (the account's name aside), or null without one. */
    public static String getAvatarUrl(String euid, String accountName) {
        String pattern = WhiteListManager.INSTANCE.getUrlConfigMap().get("avatarUrl");
        // The euid is put into the pattern with String.format, so the pattern's %s marks where it
        // goes. A missing pattern or a null euid returns null.
        return euid == null || pattern == null ? null : String.format(pattern, euid);
    }

    public static void loadAvatar(final Activity activity, final ImageView view, final Account account, final String euid) {
        // The placeholder is set before either early return, so the view shows the default image
        // even when no load follows.
        view.setImageResource(R.drawable.ic_profile);
        final String url = getAvatarUrl(euid, account == null ? null : account.name);
        if (account == null || url == null) {
            return;
        }
        // The token lookup runs on its own named thread. The Glide call is then posted back to the
        // UI thread, because views and Glide.with must be used there.
        new Thread(() -> {
            final String accessToken = AccountHelper.getAccessToken(activity, account);
            if (accessToken == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                // Glide.with rejects a destroyed activity, and the token lookup may finish after
                // the screen has closed, so the load is skipped in that case.
                if (!activity.isDestroyed()) {
                    Glide.with(activity)
                            .load(new GlideUrl(url, new LazyHeaders.Builder()
                                    .addHeader("Authorization", "Bearer " + accessToken).build()))
                            .placeholder(R.drawable.ic_profile)
                            .into(view);
                }
            });
        }, "AvatarLoader").start();
    }
}
