/*
 * Reads and writes simple values in one private preferences file named hcim_pref, looked up again
 * on each call from the given Context. Every write goes through its own editor, so each put or
 * remove is a separate change.
 */
package com.dorrolia.hcim.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences file.
 */
public class PrefHelper {
    private static final String PREF_NAME = "hcim_pref";

    /**
     * Android returns the same SharedPreferences instance for a name within one process, so
     * repeated lookups share one in-memory copy.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
