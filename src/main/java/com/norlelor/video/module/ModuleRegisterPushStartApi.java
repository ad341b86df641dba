/*
 * Registers the PushStartApi singleton under its simple class name. registerModules binds the
 * instance to the v2 ModuleManager only when the current process is in the allowed list, and
 * always to the icommunication ModuleManager. registerModuleProvider instead hands out the
 * instance through a provider. Both record a one-entry process map, and the single-argument
 * overloads pass the package name, which by default names the main process.
 */
package com.norlelor.video.module;

import android.content.Context;

import com.norlelor.video.app.push.impush.PushStartApi;
import com.norlelor.video.module.v2.IModuleProvider;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.util.Arrays;
import java.util.List;

public class ModuleRegisterPushStartApi {
    public static void registerModules(Context context,String currentProcessName) {
        // The list holds just the given name. For example, with "com.app:push" the v2 registration
        // below happens only when ModuleManager reports that same process.
        List<String> processPairs= Arrays.asList(currentProcessName);
        ModuleCenter.getInstance().initModuleProcessMap(PushStartApi.class.getSimpleName(),processPairs);
        if(processPairs.contains(com.norlelor.video.module.v2.ModuleManager.getCurrentProcessName())) {
            com.norlelor.video.module.v2.ModuleManager.registerModule(PushStartApi.class.getSimpleName(), PushStartApi.getInstance());
        }
        com.norlelor.video.module.icommunication.ModuleManager.getInstance().registerModule(PushStartApi.class.getSimpleName(), PushStartApi.getInstance());
    }

    public static void registerModules(Context context) {
        registerModules(context, context.getPackageName());
    }

    public static void registerModuleProvider(Context context, String processName) {
        List<String> registerInMainProcess = Arrays.asList(processName);
        ModuleCenter.getInstance().initModuleProcessMap(PushStartApi.class.getSimpleName(), registerInMainProcess);
        // The provider ignores moduleName and returns the singleton for any lookup.
        ModuleCenter.getInstance().registerModuleProvider(PushStartApi.class.getSimpleName(), new IModuleProvider() {
            @Override
            public Object get(String moduleName) {
                return PushStartApi.getInstance();
            }
        });
    }

    public static void registerModuleProvider(Context context) {
        registerModuleProvider(context, context.getPackageName());
    }
}
