/*
 * Connects one connectivity broadcast receiver to activity lifecycles. registerNetworkReceiver
 * registers the receiver with the application context, so it gets connectivity-change broadcasts
 * only after that call. When this object observes a lifecycle, onCreate attaches a
 * FragmentActivity owner to the receiver as an observer and onDestroy detaches it. Every method
 * catches its exceptions and only prints them, so callers never see a failure. getInstance returns
 * a shared instance, but the constructor is public, and each new instance creates its own
 * receiver.
 */
package com.alibaba.yihutong.common.utils.manager;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.yihutong.common.AppContextHolder;

import receiver.NetworkReceiver;

public class NetworkLifecycleManager implements DefaultLifecycleObserver {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile NetworkLifecycleManager instance;

    /**
     * Shared by registration and by attach and detach, so owners attached here are observers of
     * the same receiver that gets registered.
     */
    private NetworkReceiver receiver;

    public NetworkLifecycleManager() {
        this.receiver = new NetworkReceiver();
    }

    public static NetworkLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (NetworkLifecycleManager.class) {
                if (instance == null) {
                    instance = new NetworkLifecycleManager();
                }
            }
        }
        return instance;
    }

    public void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AppContextHolder.getContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attachOwner(Object owner) {
        try {
            // Attaching and detaching run only on API level N and above; on older devices both
            // methods do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                receiver.registerObserver(owner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detachOwner(Object owner) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                receiver.unregisterObserver(owner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        try {
            // The owner is attached only if its lifecycle has reached at least CREATED.
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                // Only owners of type FragmentActivity are attached; other lifecycle owners are ignored.
                if (owner instanceof FragmentActivity) {
                    attachOwner(owner);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        try {
            // DESTROYED is the lowest lifecycle state, so this check holds in every state and
            // never blocks the detach.
            if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.DESTROYED)) {
                // Must match the FragmentActivity check in onCreate, or an attached owner is never detached.
                if (owner instanceof FragmentActivity) {
                    detachOwner(owner);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
