/*
 * Wraps RxJava timers that deliver ticks on the Android main thread. Each subscription first
 * disposes the previous one before storing its own Disposable, so one RxTimer runs at most one
 * schedule and cancel stops it. timer fires once and clears itself on completion or error;
 * interval keeps ticking until it is cancelled or replaced.
 */
package com.ixmeto.sdk.util;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxTimer {
    private Disposable mDisposable;

    /**
     * rxAction receives 0, the only value Observable.timer emits.
     */
    public void timer(long milliseconds, final RxAction rxAction) {
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                cancel();
                mDisposable = disposable;
            }

            @Override
            public void onComplete() {
                cancel();
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // A null action is allowed; the schedule then runs with no effect.
                if (rxAction != null) {
                    rxAction.action(aLong);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                cancel();
            }
        });

    }

    /**
     * Ticks count up from 0, with the first tick after one full period; for example, 1000 ms gives
     * 0 at 1 s and 1 at 2 s. Errors end the schedule silently.
     */
    public void interval(long milliseconds, final RxAction rxAction) {
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                cancel();
                mDisposable = disposable;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(@NonNull Long aLong) {
                if (rxAction != null) {
                    rxAction.action(aLong);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }
        });
    }

    /**
     * Does nothing when no schedule has started or it is already disposed. mDisposable keeps the
     * disposed reference.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface RxAction {
        void action(long number);
    }
}
