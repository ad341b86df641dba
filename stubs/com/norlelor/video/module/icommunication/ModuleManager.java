/*
 * Stand-in for the host app's framework (not served by any registry): the cross-module communication
 * registry, by name, in every process.
 */
package com.norlelor.video.module.icommunication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<String, Object> modules = new ConcurrentHashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void registerModule(String moduleName, Object module) {
        modules.put(moduleName, module);
    }

    public Object getModule(String moduleName) {
        return modules.get(moduleName);
    }
}
