/*
 * Drives each camera screen under Robolectric, with PictureCamera as the Camera shadow. A screen
 * is built either from the lang and amount extras or, for the selfie, from the intent that
 * CameraModule.takeSelfie starts. A shutter tap saves a picture and starts CameraResultActivity,
 * which each test then builds from that started intent. The tests check the shape of the bitmap on
 * the review screen and what the camera activity returns after Confirm or Cancel. Native graphics
 * mode gives real bitmaps whose sizes can be measured.
 */
package com.talroro.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.yihutong.common.base.StartedApp;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.Promise;
import com.talroro.camera.activity.CameraResultActivity;
import com.talroro.camera.activity.FileCameraActivity;
import com.talroro.camera.activity.IdCardCameraActivity;
import com.talroro.camera.activity.SelfieCameraActivity;
import com.talroro.camera.view.IdCardView;
import com.talroro.camera.view.SelfieFrameView;
import com.teldalin.jiayonglib.R;
import com.teldalin.jiayonglib.module.CameraModule;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera screens take a picture with the back camera (the selfie screen with the front one) and show it for review;
 * the review's answer goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreensTest {

    @Test
    public void idCardCameraKeepsTheFramedCardAndReturnsItOnConfirm() throws Exception {
        Activity camera = open(IdCardCameraActivity.class);
        assertEquals("Take Photo", ((TextView) camera.findViewById(R.id.tv_title)).getText().toString());
        // The returned intent is the one the camera activity started for review; its imgPath extra
        // is the saved file that Confirm must hand back.
        Intent review = takePicture(camera);
        CameraResultActivity result = Robolectric.buildActivity(CameraResultActivity.class, review).setup().get();
        Bitmap shown = shown(result);
        // The card frame's part of the picture, landscape, in the frame's shape.
        assertEquals((int) (shown.getWidth() / IdCardView.aspectRatio), shown.getHeight());

        // Confirm on the review screen reaches back to the camera activity: it must finish with
        // RESULT_OK and carry the one reviewed path as a single-element imgPathList extra.
        result.findViewById(R.id.btn_confirm).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(Collections.singletonList(review.getStringExtra("imgPath")),
                shadowOf(camera).getResultIntent().getStringArrayListExtra("imgPathList"));
    }

    @Test
    public void fileCameraDropsAPictureCancelledOnReview() throws Exception {
        Activity camera = open(FileCameraActivity.class);
        // The review screen is built from the intent that the shutter tap started, so its picture
        // is the one the camera screen just saved.
        CameraResultActivity result = Robolectric.buildActivity(CameraResultActivity.class, takePicture(camera)).setup().get();
        Bitmap shown = shown(result);
        // The landscape sensor picture turned upright.
        assertTrue(shown.getHeight() > shown.getWidth());

        // Cancel on review drops the picture; img_left then closes the camera screen, and the
        // expected result code is RESULT_CANCELED with no path list.
        result.findViewById(R.id.btn_cancel).performClick();
        camera.findViewById(R.id.img_left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void selfieCameraOpenedByTheReactModuleReturnsTheHeadFrame() throws Exception {
        // A React app's CameraUtils.takeSelfie; its answer (base64 through React's native arrays) cannot run here.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge context is resumed on a plain activity so that the module has a current
        // activity to start the selfie screen from.
        BridgeReactContext react = new BridgeReactContext(RuntimeEnvironment.getApplication());
        react.onHostResume(app);
        // A Promise proxy whose every method does nothing and returns null; the module's answer to
        // the script is not checked here.
        Promise js = (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class}, (p, m, a) -> null);
        new CameraModule(react).takeSelfie("SINGLE", "EN", js);
        // The selfie screen is built from the very intent the module started, so it runs with the
        // module's own extras.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(SelfieCameraActivity.class, asked).setup().get();
        // ShadowCamera records the id that Camera.open was last called with.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());  // the front camera

        Intent review = takePicture(camera);
        CameraResultActivity result = Robolectric.buildActivity(CameraResultActivity.class, review).setup().get();
        Bitmap shown = shown(result);
        // The head frame's part of the picture, portrait, in the frame's shape.
        assertEquals((int) (shown.getWidth() * SelfieFrameView.aspectRatio), shown.getHeight());

        result.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(Collections.singletonList(review.getStringExtra("imgPath")),
                shadowOf(camera).getResultIntent().getStringArrayListExtra("imgPathList"));
    }

    /**
     * Every screen gets the same extras, lang EN and amount SINGLE, which are the values the
     * selfie test passes through takeSelfie.
     */
    private static Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("lang", "EN").putExtra("amount", "SINGLE");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the shutter and waits for the review screen the saved picture opens. */
    private static Intent takePicture(Activity camera) throws InterruptedException {
        camera.findViewById(R.id.fl_take_pic).performClick();
        // The shutter click is followed by StartedApp.waitFor on the application's next started
        // activity, which is the review screen's intent.
        return StartedApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Both review checks go through here: the title must read Preview, and img_result's drawable
     * must be a BitmapDrawable or the cast fails.
     */
    private static Bitmap shown(CameraResultActivity result) {
        assertEquals("Preview", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.img_result)).getDrawable()).getBitmap();
    }
}
