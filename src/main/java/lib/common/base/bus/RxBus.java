/*
 * Singleton bridge that posts straight to the app's RxJava 3 bus and exposes that bus's typed
 * streams as RxJava 2 Observables. toObservable waits until someone subscribes before subscribing
 * to the inner stream. It then forwards every event, error and completion, and disposes the inner
 * subscription when the outer one is disposed.
 */
package lib.common.base.bus;

import io.reactivex.Observable;

/**
 * The app's event bus (com.alibaba.yihutong.common.softtoken.rx.RxBus, RxJava 3) as the RxJava 2 streams that the
 * mo.gov.smart screens subscribe to: what either side posts reaches the subscribers of both.
 */
public final class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        com.alibaba.yihutong.common.softtoken.rx.RxBus.getInstance().post(event);
    }

    public <T> Observable<T> toObservable(final Class<T> type) {
        return Observable.create(emitter -> {
            io.reactivex.rxjava3.disposables.Disposable d = com.alibaba.yihutong.common.softtoken.rx.RxBus.getInstance()
                    .toObservable(type).subscribe(emitter::onNext, emitter::onError, emitter::onComplete);
            // Without this cancellable, disposing the RxJava 2 subscriber would leave the inner
            // subscription running and still delivering events.
            emitter.setCancellable(d::dispose);
        });
    }
}
