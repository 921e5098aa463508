/*
 * One shared subject carries every posted event, and each subscriber keeps only the events of the
 * class it asks for through toObservable.
 */
package com.alibaba.yihutong.common.softtoken.rx;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * App-wide event bus: post hands the event to every current subscriber of its type.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serialized so that posts from several threads reach subscribers one at a time; a
     * PublishSubject keeps no events, so an event posted before a subscription is never replayed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType filters the stream and casts it, so a subscriber for a supertype also gets events
        // of its subclasses.
        return bus.ofType(type);
    }
}
