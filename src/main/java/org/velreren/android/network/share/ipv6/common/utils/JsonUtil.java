/*
 * Null-tolerant readers for org.json objects: each returns the caller's default, or null for
 * objects and arrays, when the object is null, the key is empty, or the key is missing or of an
 * unusable type.
 */
package org.velreren.android.network.share.ipv6.common.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    public static int readInt(JSONObject jsonObj, String key, int defaultValue) {
        if (jsonObj == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // optInt also converts numeric strings and truncates doubles, so "5" and 5.9 both read as
        // 5.
        return jsonObj.optInt(key, defaultValue);
    }

    public static long readLong(JSONObject jsonObj, String key, long defaultValue) {
        if (jsonObj == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return jsonObj.optLong(key, defaultValue);
    }

    public static double readDouble(JSONObject jsonObj, String key, double defaultValue) {
        if (jsonObj == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return jsonObj.optDouble(key, defaultValue);
    }

    public static JSONObject readObj(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Returns null when the value exists but is not a JSON object.
        return json.optJSONObject(key);
    }

    public static JSONArray readArray(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Likewise null when the value is not a JSON array.
        return json.optJSONArray(key);
    }
}
