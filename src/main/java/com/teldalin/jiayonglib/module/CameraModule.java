/*
 * Exposes three React Native methods that each open a camera activity for result and deliver the
 * captured images to JavaScript as base64 strings through a promise. showCamera checks for a
 * foreground activity, stores the caller's promise in one shared field, empties the image
 * directory and starts the activity with the "amount" and "lang" extras. The activity-event
 * listener registered in the constructor picks up results for the three request codes, reads the
 * "imgPathList" extra, converts each listed image and then settles and clears the stored promise.
 * Only one promise is held at a time, so a second call before a result arrives overwrites the
 * first one.
 */
package com.teldalin.jiayonglib.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.talroro.camera.activity.FileCameraActivity;
import com.talroro.camera.activity.IdCardCameraActivity;
import com.talroro.camera.activity.SelfieCameraActivity;
import com.talroro.camera.utils.FileUtil;
import com.talroro.camera.utils.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraModule extends ReactContextBaseJavaModule {
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
    private static final String E_CAMERA_CANCELLED = "E_CAMERA_CANCELLED";

    private static final int ID_CARD_CAMERA_REQUEST_CODE = 101;
    private static final int SELFIE_CAMERA_REQUEST_CODE = 100;
    private static final int FILE_CAMERA_REQUEST_CODE = 102;

    /**
     * Pending camera promise shared by the three request codes; set by showCamera, and nulled by
     * the result listener once a result for one of those codes arrives.
     */
    private Promise mCameraPromise;


    public CameraModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Results for any other request code are ignored and the stored promise is left
                // untouched.
                if (requestCode == ID_CARD_CAMERA_REQUEST_CODE
                        || requestCode == SELFIE_CAMERA_REQUEST_CODE
                        || requestCode == FILE_CAMERA_REQUEST_CODE) {

                    // With no stored promise, for example a second result after one has already
                    // been handled, the result is dropped.
                    if (mCameraPromise != null) {
                        if (resultCode == Activity.RESULT_CANCELED) {
                            // A cancelled camera rejects here and then falls through to the shared
                            // reset after the branch.
                            mCameraPromise.reject(E_CAMERA_CANCELLED, "camera was cancelled");
                        } else if (resultCode == Activity.RESULT_OK) {
                            // Returning here skips the reset below, so the promise is rejected
                            // and cleared first.
                            if (data == null) {
                                mCameraPromise.reject(E_CAMERA_CANCELLED, "no image was captured");
                                mCameraPromise = null;
                                return;
                            }
                            List<String> imgList = data.getStringArrayListExtra("imgPathList");
                            // 没拍摄照片直接返回
                            if (imgList == null || imgList.isEmpty()) {
                                // Same as above: with no images the promise is rejected and cleared.
                                mCameraPromise.reject(E_CAMERA_CANCELLED, "no image was captured");
                                mCameraPromise = null;
                                return;
                            }
                            // Strings are pushed in the order of "imgPathList", so index i of the
                            // resolved array is the image at path i.
                            WritableArray imgBase64Array = new WritableNativeArray();
                            for (String imgPath : imgList) {
                                // 将原图转成base64传给RN
                                Bitmap bm = ImageUtil.getBitmapFromPath(imgPath);
                                imgBase64Array.pushString(ImageUtil.bitmapToBase64(bm));
                            }
                            mCameraPromise.resolve(imgBase64Array);
                        }
                        // Reached after a cancel, after a resolve, and for any other result code;
                        // in that last case the promise is cleared without being resolved or
                        // rejected.
                        mCameraPromise = null;
                    }
                }
            }
        });
    }

    @Override
    public String getName() {
        return "CameraUtils";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each exported constant's value is identical to its key.
        Map<String, Object> constants = new HashMap<>();
        constants.put("CN", "CN");
        constants.put("TW", "TW");
        constants.put("EN", "EN");
        constants.put("PT", "PT");
        constants.put("SINGLE", "SINGLE");
        constants.put("MORE", "MORE");
        return constants;
    }

    @ReactMethod
    public void takeIdCard(String amount, String lang, Promise promise) {
        showCamera(amount, lang, promise, IdCardCameraActivity.class, ID_CARD_CAMERA_REQUEST_CODE);
    }

    @ReactMethod
    public void takeSelfie(String amount, String lang, Promise promise) {
        showCamera(amount, lang, promise, SelfieCameraActivity.class, SELFIE_CAMERA_REQUEST_CODE);
    }

    @ReactMethod
    public void takeFile(String amount, String lang, Promise promise) {
        showCamera(amount, lang, promise, FileCameraActivity.class, FILE_CAMERA_REQUEST_CODE);
    }

    private void showCamera(String amount, String lang, Promise promise, Class activityClass, int requestCode) {
        Activity currentActivity = getCurrentActivity();
        // Without a foreground activity nothing can be launched, so the promise is rejected at
        // once and the stored promise is not replaced.
        if (currentActivity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
            return;
        }
        // Store the promise to resolve/reject when the camera returns data
        mCameraPromise = promise;
        // Empties the shared image directory before each launch, whichever of the three cameras is
        // opened.
        FileUtil.deleteDir(FileUtil.IMG_DIR_PATH);
        Intent cameraIntent = new Intent(currentActivity, activityClass);
        cameraIntent.putExtra("amount", amount);
        cameraIntent.putExtra("lang", lang);
        // The outcome arrives asynchronously in the listener under this request code.
        currentActivity.startActivityForResult(cameraIntent, requestCode);
    }
}
