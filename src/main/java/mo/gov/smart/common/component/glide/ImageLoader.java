/*
 * Wraps a Glide RequestManager taken from an activity, a fragment or a view, so each request is
 * tied to that owner's lifecycle, and turns load calls into ImageRequest builders. Callers chain
 * with, then load, then optional settings on ImageRequest, then into.
 */
package mo.gov.smart.common.component.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide's request starter under the name the screens use: with() a screen, a fragment or a view (the request follows
 * its lifecycle), then load() an address or a drawable.
 */
public final class ImageLoader {

    /**
     * Each with call creates a new ImageLoader holding the manager of that owner. Nothing is
     * cached between calls.
     */
    private final RequestManager manager;

    private ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageLoader with(FragmentActivity activity) {
        return new ImageLoader(Glide.with(activity));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view));
    }

    public ImageRequest<Drawable> load(String url) {
        return new ImageRequest<>(manager.load(url));
    }

    public ImageRequest<Drawable> load(@DrawableRes int resourceId) {
        return new ImageRequest<>(manager.load(resourceId));
    }
}
