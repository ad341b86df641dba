/*
 * Stand-in for the host app's framework (not served by any registry): creates a module on its first
 * lookup.
 */
package com.norlelor.video.module.v2;

public interface IModuleProvider {
    Object get(String moduleName);
}
