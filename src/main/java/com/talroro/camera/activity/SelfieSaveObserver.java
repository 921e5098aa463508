/*
 * Receives the saved picture's path from an RxJava stream and drives the selfie screen through
 * callback.activity. onSubscribe shows the loading dialog in callback.activity.lang, and each path
 * from onNext opens the result screen. onComplete or onError hides the dialog again, and an error
 * also toasts its message.
 */
package com.talroro.camera.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Shows a loading state while a selfie capture is saved, then opens the result screen with its path
 * on the main thread.
 */
class SelfieSaveObserver implements Observer<String> {

    final SelfiePictureCallback callback;

    SelfieSaveObserver(SelfiePictureCallback callback) {
        this.callback = callback;
    }

    /**
     * Each emitted path opens the result screen once, so a stream that emits two paths opens it
     * twice.
     */
    public void onImagePath(String imagePath) {
        callback.activity.openResult(imagePath);
    }

    @Override
    public void onComplete() {
        callback.activity.hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        callback.activity.showToast(e.getMessage());
        callback.activity.hideLoading();
    }

    @Override
    public void onNext(String s) {
        onImagePath(s);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Loading is shown only while the subscription is still live.
        if (!d.isDisposed()) {
            callback.activity.showLoading(callback.activity.lang);
        }
    }

}
