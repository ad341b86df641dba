/*
 * Stand-in for the host app's framework (not served by any registry): registers v2 modules and hands
 * them out in the process they live in.
 */
package com.norlelor.video.module.v2;

import android.app.Application;

import com.norlelor.video.module.v2.internal.ModuleCenter;

public final class ModuleManager {

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }

    public static void registerModule(String moduleName, Object module) {
        ModuleCenter.getInstance().registerModule(moduleName, module);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getModule(String moduleName, Class<T> api) {
        Object module = ModuleCenter.getInstance().getModule(moduleName, getCurrentProcessName());
        return api.isInstance(module) ? (T) module : null;
    }
}
