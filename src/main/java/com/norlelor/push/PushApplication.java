package com.norlelor.push;

import android.app.Application;

import com.norlelor.video.module.ModuleRegisterPushStartApi;

/**
 * Registers the push plug-in's module when the app starts.
 */
public class PushApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ModuleRegisterPushStartApi.registerModules(this);
    }
}
