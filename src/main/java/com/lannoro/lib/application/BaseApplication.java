/*
 * Keeps a process-wide list of the activities that are currently alive. onCreate registers an
 * ActivityTracker with the framework; it adds each activity when it is created and removes it when
 * it is destroyed. The static, synchronized list is the only state, and every tracker callback
 * shares it.
 */
package com.lannoro.lib.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseApplication extends Application {

    /**
     * The wrapper synchronizes each add, remove and contains call, and the LinkedList keeps
     * activities in creation order, oldest first.
     */
    static private List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());

    protected void registerActivityTracker () {
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }
    private static boolean isStackEmpty () {
        return activities == null || activities.isEmpty();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If a subclass overrides onCreate without calling super, no tracker is registered and the
        // list stays empty.
        registerActivityTracker();
    }

    class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated (Activity activity, Bundle savedInstanceState) {
            if (activities == null)
                return;
            WeakReference<Activity> activityWeak = new WeakReference<Activity>(activity);
            activities.add(activityWeak.get());
        }
        @Override
        public void onActivityDestroyed (Activity activity) {
            if (activity == null && isStackEmpty())
                return;
            // An activity that was never added, or was already removed, leaves the list unchanged.
            if (activities.contains(activity))
                activities.remove(activity);
        }
        @Override
        public void onActivityStarted (Activity activity) { }
        @Override
        public void onActivityResumed (Activity activity) { }
        @Override
        public void onActivityPaused (Activity activity) { }
        @Override
        public void onActivityStopped (Activity activity) { }

        @Override
        public void onActivitySaveInstanceState (Activity activity, Bundle outState) { }

    }
}
