/*
 * Decides whether the app is in the foreground by counting activities between onActivityStarted
 * and onActivityStopped. It counts only after it is registered as the Application's activity
 * lifecycle callbacks. The remaining callbacks do nothing.
 */
package com.dorrolia.hcim.core.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities: the app is in the foreground while one is started.
 */
public enum AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private int startedActivities;

    public static boolean isAppForeground() {
        return INSTANCE.startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going below zero when a stop arrives for an activity started before
        // registration.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
