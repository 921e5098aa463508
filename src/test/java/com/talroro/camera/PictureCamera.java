// Stand-in for the camera device: Robolectric's Camera shadow (cameras, parameters, preview, focus), whose takePicture
// hands over an empty JPEG; this one takes a picture of one solid colour at the picture size set on the camera.
package com.talroro.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Shadows android.hardware.Camera on top of ShadowCamera and replaces only takePicture, so every
 * other camera call keeps ShadowCamera's behaviour.
 */
@Implements(Camera.class)
public class PictureCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The size is read from the real camera's parameters, so the JPEG has whatever picture
        // size the app set there, and the app's crop and rotation work from it.
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3F51B5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The shutter callback runs before the JPEG callback, and either may be null; the raw
        // callback is never called.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
