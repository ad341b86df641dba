package com.norlelor.push;

import android.app.Application;

/**
 * Adds no behaviour beyond the base Application.
 */
public class PushApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
