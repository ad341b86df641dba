/*
 * Reads and writes the push SDK's settings in one private SharedPreferences file. Every method
 * opens that file through prefs, and every setter writes with apply, so a read right after a write
 * in the same process sees the new value while the disk write may still be pending. Missing keys
 * give fixed defaults: false, "" or 0, except that notifications default to on. Push types are
 * stored as one JSON array of each PushType's toString text.
 */
package com.dorrolia.commom.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrolia.pushservice.PushType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The push SDK's settings, kept across restarts.
 */
public class PrefUtils {
    /**
     * Renaming this file or any key below leaves values already saved under the old name unread.
     */
    private static final String PREF_NAME = "kepler_push";
    private static final String ALLOW_PUSH_SERVICE = "allow_push_service";
    private static final String IM_TOKEN = "im_token";
    private static final String APP_ID = "app_id";
    private static final String PLATFORM = "platform";
    private static final String PUSH_OS_PLATFORM = "push_os_platform";
    private static final String PUSH_TYPE = "push_type";
    private static final String NOTIFICATION_ENABLE = "notification_enable";
    private static final String MSG_ID = "msg_id";
    private static final String KEY_CHAIN = "key_chain";
    private static final String CUSTOM_PERMISSION = "custom_define_permission";

    /**
     * The Context only locates the file; MODE_PRIVATE keeps it to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getAllowPushService(Context context) {
        return prefs(context).getBoolean(ALLOW_PUSH_SERVICE, false);
    }

    public static void setAllowPushService(Context context, boolean allow) {
        prefs(context).edit().putBoolean(ALLOW_PUSH_SERVICE, allow).apply();
    }

    public static String getImToken(Context context) {
        return prefs(context).getString(IM_TOKEN, "");
    }

    public static void setImToken(Context context, String token) {
        prefs(context).edit().putString(IM_TOKEN, token).apply();
    }

    public static int getAppId(Context context) {
        return prefs(context).getInt(APP_ID, 0);
    }

    public static void setAppId(Context context, int appId) {
        prefs(context).edit().putInt(APP_ID, appId).apply();
    }

    public static void setPlatform(Context context, int platform) {
        prefs(context).edit().putInt(PLATFORM, platform).apply();
    }

    public static int getPushOsPlatform(Context context) {
        return prefs(context).getInt(PUSH_OS_PLATFORM, 0);
    }

    public static void setPushOsPlatform(Context context, int osPlatform) {
        prefs(context).edit().putInt(PUSH_OS_PLATFORM, osPlatform).apply();
    }

    /**
     * Free keys share the file with the fixed keys above, so a caller key equal to one of them,
     * such as "im_token", reads or overwrites that setting.
     */
    public static String getPushStringParam(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setPushStringParam(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * With nothing stored, "[]" gives an empty list. A stored string that is not a JSON array also
     * gives an empty list. An element that is not a JSON object ends the loop at the JSONException
     * and returns the types read before it.
     */
    public static List<PushType> getPushType(Context context) {
        List<PushType> types = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(PUSH_TYPE, "[]"));
            for (int i = 0; i < array.length(); i++) {
                types.add(PushType.valueOfJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return types;
    }

    /**
     * The whole previous list is replaced. If a type's toString is not a JSON object, the loop
     * stops there and only the earlier types are saved. An empty list stores "[]".
     */
    public static void setPushType(Context context, List<PushType> pushTypes) {
        JSONArray array = new JSONArray();
        try {
            for (PushType type : pushTypes) {
                array.put(new JSONObject(type.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString(PUSH_TYPE, array.toString()).apply();
    }

    /**
     * Notifications are on until the app turns them off.
     */
    public static boolean getNotificationEnable(Context context) {
        return prefs(context).getBoolean(NOTIFICATION_ENABLE, true);
    }

    public static void setNotificationEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(NOTIFICATION_ENABLE, enable).apply();
    }

    /**
     * 0 when no id has been saved yet.
     */
    public static long getMsgId(Context context) {
        return prefs(context).getLong(MSG_ID, 0L);
    }

    public static void setMsgId(Context context, long msgId) {
        prefs(context).edit().putLong(MSG_ID, msgId).apply();
    }

    public static String getKeyChain(Context context) {
        return prefs(context).getString(KEY_CHAIN, "");
    }

    public static void setKeyChain(Context context, String keyChain) {
        prefs(context).edit().putString(KEY_CHAIN, keyChain).apply();
    }

    public static void setCustomDefinePermission(Context context, boolean customPermission) {
        prefs(context).edit().putBoolean(CUSTOM_PERMISSION, customPermission).apply();
    }
}
