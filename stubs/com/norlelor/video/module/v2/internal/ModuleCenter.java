/*
 * Stand-in for the host app's framework (not served by any registry): the v2 module registry: which
 * processes a module lives in, its instance or its provider.
 */
package com.norlelor.video.module.v2.internal;

import com.norlelor.video.module.v2.IModuleProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleCenter {
    private static final ModuleCenter INSTANCE = new ModuleCenter();
    private final Map<String, List<String>> processes = new ConcurrentHashMap<>();
    private final Map<String, Object> modules = new ConcurrentHashMap<>();
    private final Map<String, IModuleProvider> providers = new ConcurrentHashMap<>();

    public static ModuleCenter getInstance() {
        return INSTANCE;
    }

    public void initModuleProcessMap(String moduleName, List<String> processNames) {
        processes.put(moduleName, processNames);
    }

    public void registerModule(String moduleName, Object module) {
        modules.put(moduleName, module);
    }

    public void registerModuleProvider(String moduleName, IModuleProvider provider) {
        providers.put(moduleName, provider);
    }

    /**
     * The module, created by its provider on first use; null when it is not registered or does
     * not live in this process.
     */
    public Object getModule(String moduleName, String processName) {
        List<String> allowed = processes.get(moduleName);
        if (allowed != null && !allowed.contains(processName)) {
            return null;
        }
        Object module = modules.get(moduleName);
        IModuleProvider provider = providers.get(moduleName);
        if (module == null && provider != null) {
            module = provider.get(moduleName);
            modules.put(moduleName, module);
        }
        return module;
    }
}
