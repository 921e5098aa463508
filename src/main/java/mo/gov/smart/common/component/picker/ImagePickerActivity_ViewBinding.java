/*
 * Binds three required views of an ImagePickerActivity to its close, album and camera methods
 * through debouncing click listeners. unbind clears those listeners and the target. The
 * constructor needs the layout with all three ids in place, because findRequiredView throws when
 * one is missing. unbind may run only once.
 */
package mo.gov.smart.common.component.picker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

/**
 * The view binding ButterKnife generates for ImagePickerActivity's @OnClick handlers (cancel,
 * album, camera).
 */
public class ImagePickerActivity_ViewBinding implements Unbinder {
    private ImagePickerActivity target;

    private View[] views;

    @UiThread
    public ImagePickerActivity_ViewBinding(final ImagePickerActivity target, View source) {
        this.target = target;
        // The order fixes the mapping: index 0, 1 and 2 are wired to close, album and camera
        // below.
        views = new View[]{
                Utils.findRequiredView(source, R.id.btn_cancel, "method 'close'"),
                Utils.findRequiredView(source, R.id.btn_album, "method 'album'"),
                Utils.findRequiredView(source, R.id.btn_camera, "method 'camera'")};
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not
        // run the method twice.
        views[0].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.close();
            }
        });
        views[1].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.album();
            }
        });
        views[2].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.camera();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        for (View view : views) {
            // Removing the listeners drops the anonymous classes' references to the target
            // activity.
            view.setOnClickListener(null);
        }
        views = null;
    }
}
