/*
 * Binds FilePickerActivity's cancel, file, album and camera buttons to its close, file, album and
 * camera methods. It keeps each view so unbind can detach the listeners. The constructor needs the
 * layout already set so the views exist. unbind releases the target and views and may be called
 * only once.
 */
package mo.gov.smart.common.component.picker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mo.gov.safp.portal.R;

public class FilePickerActivity_ViewBinding implements Unbinder {
    private FilePickerActivity target;
    
    private View cancelView;

    private View albumView;

    private View fileView;

    private View cameraView;

    @UiThread
    public FilePickerActivity_ViewBinding(final FilePickerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is missing from source; the text names the bound method
        // for its error message. DebouncingOnClickListener ignores a click that arrives right
        // after another, so a quick double tap does not run two actions.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'close'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_file, "method 'file'");
        fileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.file();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_album, "method 'album'");
        albumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.album();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_camera, "method 'camera'");
        cameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.camera();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, since target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        fileView.setOnClickListener(null);
        fileView = null;
        albumView.setOnClickListener(null);
        albumView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
    }
}
