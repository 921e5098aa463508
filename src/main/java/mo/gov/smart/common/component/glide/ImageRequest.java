/*
 * Wraps a Glide RequestBuilder. Each setter replaces the held builder with the one Glide returns
 * and returns this for chaining, and into starts the load into the view.
 */
package mo.gov.smart.common.component.glide;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * One image request of ImageLoader (Glide's RequestBuilder): its placeholder and listener, then the view it goes into.
 */
public final class ImageRequest<T> {

    /**
     * The builder is reassigned from each call's result, so the settings build up in whatever
     * builder Glide returns.
     */
    private RequestBuilder<T> builder;

    ImageRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public ImageRequest<T> placeholder(@DrawableRes int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    public ImageRequest<T> listener(RequestListener<T> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public ViewTarget<ImageView, T> into(ImageView view) {
        return builder.into(view);
    }
}
