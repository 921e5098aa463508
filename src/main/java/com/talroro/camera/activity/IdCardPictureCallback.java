/*
 * Turns the JPEG bytes from an ID-card capture into a saved file holding only the card frame. On
 * an RxJava io thread it scales the picture to the overlay's size with width and height swapped,
 * cuts out the frame rectangle with its axes swapped as well, and saves the crop. It then reads
 * the file back and overwrites it with a copy at most 1000 px wide whose height follows
 * IdCardView.aspectRatio. The path reaches an IdCardSaveObserver on the main thread.
 */
package com.talroro.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.talroro.camera.utils.FileUtil;
import com.talroro.camera.utils.ImageUtil;
import com.talroro.camera.view.IdCardView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

class IdCardPictureCallback implements Camera.PictureCallback {

    /**
     * Package-visible so IdCardSaveObserver can reach the activity, and through it the overlay,
     * via this field.
     */
    final IdCardCameraActivity activity;

    IdCardPictureCallback(IdCardCameraActivity activity) {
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
                        // Scale to the view size (width and height swapped) and crop the card frame
                        bitmap = Bitmap.createScaledBitmap(bitmap, activity.cameraView.getViewHeight(), activity.cameraView.getViewWidth(), true);
                        // Because the bitmap is transposed relative to the view, top and left
                        // serve as x and y here, and the frame's height and width serve as the
                        // crop's width and height. For example, a 1080x1920 view gives a bitmap
                        // 1920 wide and 1080 tall; a frame with left 90, top 600, right 990 and
                        // bottom 1170 crops at x 600, y 90, 570 wide and 900 tall. A frame
                        // reaching past the bitmap makes createBitmap throw, and the error goes to
                        // onError.
                        bitmap = Bitmap.createBitmap(bitmap, activity.cameraView.getRectTop(), activity.cameraView.getRectLeft(),
                                activity.cameraView.getRectBottom() - activity.cameraView.getRectTop(),
                                activity.cameraView.getRectRight() - activity.cameraView.getRectLeft());
                        ImageUtil.saveImageForLocal(bitmap, activity.currentImagePath);

                        final int UPLOAD_TARGET_PIC_SIZE = 1000;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // Reads back the cropped file; the decode fills options.outWidth with its
                        // stored width.
                        bitmap = BitmapFactory.decodeFile(activity.currentImagePath, options);
                        // Caps width at 1000; height comes from IdCardView.aspectRatio rather than the
                        // image, so the file always has the frame's ratio.
                        int targetWidth = options.outWidth > UPLOAD_TARGET_PIC_SIZE ? UPLOAD_TARGET_PIC_SIZE : options.outWidth;
                        // For example, a crop 1400 wide is reduced to 1000, while one 570 wide
                        // keeps 570; in both cases the height is that width divided by the frame
                        // ratio.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, (int) (targetWidth / IdCardView.aspectRatio), true);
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
                .subscribe(new IdCardSaveObserver(this));
    }

}
