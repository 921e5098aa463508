/*
 * Turns the JPEG bytes from a capture into a saved image file and reports its path. On an RxJava
 * io thread it names the file after the current time, decodes and rotates the bytes by 90 degrees,
 * and saves the result. It then reads the file back and overwrites it with a copy at most 1200 px
 * wide that keeps the aspect ratio. The path is delivered on the main thread to a
 * FileSaveObserver, which drives the activity's loading indicator and result screen.
 */
package com.talroro.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.talroro.camera.utils.FileUtil;
import com.talroro.camera.utils.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

class FilePictureCallback implements Camera.PictureCallback {

    /**
     * Package-visible so FileSaveObserver can reach the activity through this field.
     */
    final FileCameraActivity activity;

    FilePictureCallback(FileCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        Observable.just(bytes)
                .flatMap(new Function<byte[], ObservableSource<String>>() {
                    @Override
                    public Observable<String> apply(byte[] bytes) throws Exception {
                        // The activity's currentImagePath is set here on the io thread and read on
                        // the main thread when a cancel arrives.
                        activity.currentImagePath = FileUtil.IMG_DIR_PATH + File.separator + System.currentTimeMillis() + ".JPEG";
                        FileUtil.createFile(activity.currentImagePath);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // A fixed quarter turn, applied whatever the device's orientation.
                        bitmap = ImageUtil.rotateBitmapByDegree(bitmap, 90);
                        ImageUtil.saveImageForLocal(bitmap, activity.currentImagePath);

                        final int UPLOAD_TARGET_PIC_SIZE = 1200;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // Reads back the rotated file; the decode fills options.outWidth with its
                        // stored width.
                        Bitmap sourceBitmap = BitmapFactory.decodeFile(activity.currentImagePath, options);
                        // For example, a 3000x4000 file gives targetWidth 1200, aspectRatio 0.75
                        // and a height of 1600, while an image 800 wide keeps 800 and its own
                        // height.
                        int targetWidth = options.outWidth > UPLOAD_TARGET_PIC_SIZE ? UPLOAD_TARGET_PIC_SIZE : options.outWidth;
                        float aspectRatio = (float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, targetWidth, (int) (targetWidth / aspectRatio), true);
                        // Overwrites the same path, so only the scaled version remains on disk.
                        ImageUtil.saveImageForLocal(scaledBitmap, activity.currentImagePath);
                        if (!scaledBitmap.isRecycled()) {
                            scaledBitmap.recycle();
                        }
                        // Emits exactly one path, after which the stream completes.
                        return Observable.just(activity.currentImagePath);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FileSaveObserver(this));
    }

}
