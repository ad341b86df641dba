/*
 * Stores string settings by key in a private SharedPreferences file named
 * "network_ipv6_configuration".
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认使用SharedPreferences保存配置
 */
public class DefaultStorage implements IStorage {
    private static final String PREF_NAME = "network_ipv6_configuration";
    private final SharedPreferences preferences;

    public DefaultStorage(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void save(String key, String value) {
        // apply writes to disk in the background, and a read right after sees the value from
        // memory.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String read(String key) {
        // A key that was never saved reads as an empty string, not null.
        return preferences.getString(key, "");
    }
}
