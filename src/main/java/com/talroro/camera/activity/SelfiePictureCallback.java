/*
 * Camera JPEG callback that moves all image work off the main thread with RxJava. The flatMap step
 * decodes, rotates, scales to the frame view, crops, saves, rescales, saves again and emits the
 * path. That work runs on the io scheduler, and SelfieSaveObserver receives the path on the main
 * thread. It shares state with the activity: it writes currentImagePath and reads cameraView and
 * CameraUtils.cameraId.
 */
package com.talroro.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.talroro.camera.utils.CameraUtils;
import com.talroro.camera.utils.FileUtil;
import com.talroro.camera.utils.ImageUtil;
import com.talroro.camera.view.SelfieFrameView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Turns a front-camera capture upright, crops the head frame out of it, saves it, then rewrites it at most 1000 px
 * wide with the frame's ratio.
 */
class SelfiePictureCallback implements Camera.PictureCallback {

    final SelfieCameraActivity activity;

    SelfiePictureCallback(SelfieCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // Observable.just wraps the JPEG bytes; nothing runs until subscribe.
        Observable.just(bytes)
                .flatMap(new Function<byte[], ObservableSource<String>>() {
                    @Override
                    public Observable<String> apply(byte[] bytes) throws Exception {
                        // Stored on the activity so a later "cancel" can remove this path; the
                        // name comes from the capture time in milliseconds.
                        activity.currentImagePath = FileUtil.IMG_DIR_PATH + File.separator + System.currentTimeMillis() + ".JPEG";
                        FileUtil.createFile(activity.currentImagePath);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // The camera's mounting turn takes the sensor's landscape frame to portrait.
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(CameraUtils.cameraId, info);
                        // Rotated by info.orientation alone; the display rotation does not enter
                        // here.
                        bitmap = ImageUtil.rotateBitmapByDegree(bitmap, info.orientation);
                        // Scale to the view size and crop the head frame
                        SelfieFrameView frame = activity.cameraView;
                        // Scaling to the view's size puts bitmap pixels in the frame rectangle's
                        // coordinates, so the crop uses the view's numbers directly; for example,
                        // a rectangle from 140 to 940 crops 800 px wide.
                        bitmap = Bitmap.createScaledBitmap(bitmap, frame.getViewWidth(), frame.getViewHeight(), true);
                        bitmap = Bitmap.createBitmap(bitmap, frame.getRectLeft(), frame.getRectTop(),
                                frame.getRectRight() - frame.getRectLeft(), frame.getRectBottom() - frame.getRectTop());
                        // This first save writes the crop at view scale, and the file is read back
                        // just below.
                        ImageUtil.saveImageForLocal(bitmap, activity.currentImagePath);

                        final int UPLOAD_TARGET_PIC_SIZE = 1000;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // With inJustDecodeBounds false this is a full decode, which also fills
                        // outWidth for the next step.
                        bitmap = BitmapFactory.decodeFile(activity.currentImagePath, options);
                        // Caps width at 1000; the frame is aspectRatio times as high as it is wide.
                        int targetWidth = options.outWidth > UPLOAD_TARGET_PIC_SIZE ? UPLOAD_TARGET_PIC_SIZE : options.outWidth;
                        // An 800 px crop keeps its width and, with aspectRatio 1.25, becomes 800 x
                        // 1000; a 1200 px crop becomes 1000 x 1250; the height is truncated by the
                        // int cast.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, (int) (targetWidth * SelfieFrameView.aspectRatio), true);
                        // Overwrites the cropped file, so only the scaled copy stays on disk.
                        ImageUtil.saveImageForLocal(scaledBitmap, activity.currentImagePath);
                        // Recycled after the save, since nothing later reads this bitmap.
                        if (!scaledBitmap.isRecycled()) {
                            scaledBitmap.recycle();
                        }
                        // Emits the path to SelfieSaveObserver on the main thread; an exception
                        // anywhere above goes to its onError instead.
                        return Observable.just(activity.currentImagePath);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SelfieSaveObserver(this));
    }

}
