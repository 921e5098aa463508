/*
 * Wraps LiveEventBus behind static calls. The class-based overloads use clazz.getSimpleName() as
 * the channel key and delegate to the key-based ones, so two classes with the same simple name in
 * different packages share one channel. initConfig sets bus-wide options and belongs before any
 * other use.
 */
package com.alibaba.yihutong.common.manager;

import androidx.annotation.Keep;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

@Keep
public class EventManager {

    public static <T> void observe(LifecycleOwner owner, Class<T> clazz, Observer<T> observer) {
        observe(owner, clazz.getSimpleName(), clazz, observer);
    }

    public static <T> void observeForever(Class<T> clazz, Observer<T> observer) {
        observeForever(clazz.getSimpleName(), clazz, observer);
    }

    public static <T> void removeObserver(Class<T> clazz, Observer<T> observer) {
        removeObserver(clazz.getSimpleName(), clazz, observer);
    }

    public static <T> void send(Class<T> clazz, T value) {
        send(clazz.getSimpleName(), clazz, value);
    }

    /**
     * The owner's lifecycle governs this subscription, while observeForever needs a matching
     * removeObserver call with the same key and observer.
     */
    public static <T> void observe(LifecycleOwner owner, String key, Class<T> clazz, Observer<T> observer) {
        LiveEventBus.get(key, clazz).observe(owner, observer);
    }

    public static <T> void observeForever(String key, Class<T> clazz, Observer<T> observer) {
        LiveEventBus.get(key, clazz).observeForever(observer);
    }

    public static <T> void removeObserver(String key, Class<T> clazz, Observer<T> observer) {
        LiveEventBus.get(key, clazz).removeObserver(observer);
    }

    public static <T> void send(String key, Class<T> clazz, T value) {
        LiveEventBus.get(key, clazz).post(value);
    }

    /**
     * autoClear and lifecycleObserverAlwaysActive apply to every channel created afterwards.
     */
    public static void initConfig() {
        LiveEventBus.config()
                .autoClear(true)
                .lifecycleObserverAlwaysActive(true);
    }
}
