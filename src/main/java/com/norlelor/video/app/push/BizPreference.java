/*
 * Loads the push settings from the raw JSON resource and caches them in a process-wide map that
 * get serves. For each key, a string stored under the same key in the "biz_preference" preferences
 * wins over the shipped value. readAll must run before get returns anything but an empty string,
 * while supportPush reads both sources directly and needs no readAll. Only keys present in the
 * JSON are loaded, so a preference under a key the JSON lacks is ignored, apart from the device
 * id. readAll creates and stores that id on first use, so it stays the same across launches.
 */
package com.norlelor.video.app.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlelor.push.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The push settings: shipped in res/raw/push_settings.json, each overridden by the same key in the
 * app's "biz_preference" preferences, where a deployment sets its own values (its keys among
 * them). readAll loads them for the other push classes.
 */
public final class BizPreference {
    public static final String SUPPORT_PUSH = "support_push";
    public static final String SERVICE_NAME = "service_name";
    public static final String BUSINESS = "business";
    public static final String HOST_API = "host_api";
    public static final String HOST_CONNECTOR = "host_connector";
    public static final String HOST_HISTORY = "host_history";
    public static final String CLIENT_VERSION = "client_version";
    public static final String PUSH_APP_ID = "push_app_id";
    public static final String HMAC_KEY = "hmac_key";
    public static final String RSA_PUBLIC_KEY = "rsa_public_key";
    /** Generated on first use and kept: this install's device id. */
    public static final String DEVICE_ID = "device_id";
    private static final String PREF_NAME = "biz_preference";
    /**
     * Filled only by readAll. A later readAll overwrites each key again but never removes one.
     */
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private BizPreference() {
    }

    /**
     * Re-reads the resource and the preference on each call, so it works before readAll. Any text
     * other than "true" (case ignored) gives false.
     */
    public static boolean supportPush(Context context) {
        return Boolean.parseBoolean(read(context, settings(context), SUPPORT_PUSH));
    }

    public static void readAll(Context context) {
        JSONObject settings = settings(context);
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, read(context, settings, key));
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The check uses contains, so an id, once written, is never replaced. The id is a random
        // UUID with its four hyphens removed, which leaves 32 hex characters.
        if (!prefs.contains(DEVICE_ID)) {
            prefs.edit().putString(DEVICE_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        // apply updates the in-memory preferences at once, so this read sees a newly generated id
        // even before it reaches disk.
        values.put(DEVICE_ID, prefs.getString(DEVICE_ID, ""));
    }

    /** A setting as readAll last loaded it; "" before that. */
    public static String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * The preference takes precedence, and the JSON value is only its default. optString gives an
     * empty string when the JSON lacks the key.
     */
    private static String read(Context context, JSONObject settings, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, settings.optString(key));
    }

    /**
     * Parses the resource anew on every call. Any read or parse error becomes an
     * IllegalStateException, so a broken resource makes both readAll and supportPush throw.
     */
    private static JSONObject settings(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.push_settings)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("push settings unreadable", e);
        }
    }
}
