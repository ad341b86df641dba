/*
 * Saves the selected environment by its enum name through HCPrefUtils and reads it back, falling
 * back to PRODUCTION when the stored name is missing or unknown. init must run first, because set
 * and get both pass the stored Context to the preference helpers.
 */
package com.dorrolia.hcim.http;

import android.content.Context;

import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.L;

/**
 * 环境切换
 */
public class EnvironmentHelper {

    private static Context sContext;
    private static boolean sIsDebugMode;

    public static void  init(Context context) {
        sContext = context;
    }

    public static void set(Type type) {
        L.d("EnvironmentHelper get: " + type.name());
        HCPrefUtils.setEnvironment(sContext, type.name());
    }

    public static Type get() {
        String name = HCPrefUtils.getEnvironment(sContext);
        L.d("EnvironmentHelper get: " + name);
        return Type.parse(name);
    }

    public static void killImApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getOpenApiHost() {
        String host;
        // The host always comes from the production build setting, whatever environment is stored.
        host = com.dorrolia.hermes.BuildConfig.HOST_OPEN_API_PROD;

        return host;
    }

    public enum Type {
        PRODUCTION,
        QUALITY_ASSURANCE,
        DEVELOPMENT;

        public static Type parse(String str) {
            Type type;
            try {
                // valueOf throws for a null or unmatched name; the catch maps both cases to
                // PRODUCTION.
                type = valueOf(str);
            } catch (Exception e) {
                type = PRODUCTION;
            }
            return type;
        }
    }


}
