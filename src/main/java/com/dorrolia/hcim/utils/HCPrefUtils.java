/*
 * Typed getters and setters over PrefHelper, each bound to one fixed key, with defaults of "",
 * null or 0 when a key is unset. setConnState, setUid and setResource record their keys in
 * LIST_KEYS so that clear can remove them. Host addresses are packed into one string by setHost
 * and unpacked by getHost. The command timestamp key includes the stored uid. The host and
 * message-chain methods, addPrefKey and clear are synchronized on the class.
 */
package com.dorrolia.hcim.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.service.conn.ConnStateInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HCPrefUtils {
    private static final String CONFIG = "hermes_config";

    private static final String ENVIRONMENT = "environment";

    private static final String UID = "hermes_userId";

    private static final String PAOPAO_A_TOKEN = "atoken";

    private static final String CONN_START_TIME = "conn_start_time";

    private static final String AUTH_TOKEN = "im_auth_token";

    private static final String CONN_STATE = "login_state";

    private static final String RES = "res";

    private static final String PUSH_DEVICE = "push_device";

    private static final String PUSH_TOKEN = "push_token";

    private static final String TIME_LAST_PING = "time_last_ping";

    private static final String TIME_LAST_SERVICE_CREATE = "time_last_service_create";

    private static final String STANDARD_TIME = "standard_time";

    private static final String BIND_EXTRA = "bind_extra";

    private static final String QIM_EXTRA = "qim_extra";

    private static final String QIM_SESSION_ID = "session_id";

    private static final String CMD_TIMESTAMP = "cmd_timestamp";

    /**
     * Keys recorded by addPrefKey since this class loaded; the set lives only in memory, so keys
     * written by an earlier process are absent from it.
     */
    private static final Set<String> LIST_KEYS = new HashSet<String>();

    private static final String HYDRA_TOKEN = "hermes_hydra_token";

    private static final String DEVICE_NAME = "device_name";

    private static final String KEPLER_HOSTS = "kepler_hosts";

    private static final String FILTER_MESSAGE = "hermes_filter_message";

    private static final String CACHED_IP = "cached_ip_json";

    private static final String VERIFIED_IP = "verified_ip_json";

    private static final String DOMAIN = "domain_json";

    private static final String TIME_LAST_UPLOAD_LOG = "time_last_upload_log";

    private static final String BAD_BALL_JSON = "bad_ball_json";

    /**
     * Called only by setConnState, setUid and setResource, so CONN_STATE, UID and RES are the only
     * keys clear can remove.
     */
    private static synchronized void addPrefKey(String key) {
        try {
            LIST_KEYS.add(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes each recorded key through PrefHelper, then empties the set; keys written by other
     * setters, such as AUTH_TOKEN or QIM_EXTRA, stay. Sharing the class lock with addPrefKey keeps
     * the set from changing during the loop.
     */
    public static synchronized void clear(Context context) {
        try {
            for (String key : LIST_KEYS) {
                PrefHelper.remove(context, key);
            }
            LIST_KEYS.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to STATE_INIT, so a fresh install or a removed key reads as STATE_INIT.
     */
    public static int getConnState(Context context) {
        return PrefHelper.getInt(context, CONN_STATE, ConnStateInterface.STATE_INIT);
    }

    public static void setConnState(Context context, int state) {
        addPrefKey(CONN_STATE);
        PrefHelper.putInt(context, CONN_STATE, state);
    }

    /**
     * Not recorded by addPrefKey, so clear leaves the token; ConnState's logout and
     * incorrect-login paths empty it by writing "".
     */
    public static void setAuthToken(Context context, String authToken) {
        PrefHelper.putString(context, AUTH_TOKEN, authToken);
    }

    public static String getAuthToken(Context context) {
        return PrefHelper.getString(context, AUTH_TOKEN, "");
    }

    public static void setUid(Context context, String uid) {
        // Recorded for clear; the command timestamp methods build their key from this stored
        // value.
        addPrefKey(UID);
        PrefHelper.putString(context, UID, uid);
    }

    public static String getUid(Context context) {
        return PrefHelper.getString(context, UID, "");
    }

    @Deprecated
    public static String getAtoken(Context context) {
        return PrefHelper.getString(context, PAOPAO_A_TOKEN, "");
    }

    public static void setResource(Context context, String resource) {
        addPrefKey(RES);
        PrefHelper.putString(context, RES, resource);
    }

    public static String getResource(Context context) {
        return PrefHelper.getString(context, RES, "");
    }

    public static void setLastHeartbeatTime(Context context, long timeLastPing) {
        PrefHelper.putLong(context, TIME_LAST_PING, timeLastPing);
    }

    public static long getLastHeartbeatTime(Context context) {
        return PrefHelper.getLong(context, TIME_LAST_PING, 0L);
    }

    public static void setLastServiceCreateTime(Context context, long timeLastCreate) {
        PrefHelper.putLong(context, TIME_LAST_SERVICE_CREATE, timeLastCreate);
    }

    public static long getLastServiceCreateTime(Context context) {
        return PrefHelper.getLong(context, TIME_LAST_SERVICE_CREATE, 0L);
    }

    public static void setTimeDiff(Context context, long timeStamp) {
        PrefHelper.putLong(context, STANDARD_TIME, timeStamp);
    }

    public static long getTimeDiff(Context context) {
        return PrefHelper.getLong(context, STANDARD_TIME, 0L);
    }

    @Deprecated
    public static String getBindExtra(Context context) {
        return PrefHelper.getString(context, BIND_EXTRA, "");
    }

    @Deprecated
    public static void setBindExtra(Context context, String extra) {
        PrefHelper.putString(context, BIND_EXTRA, extra);
    }

    public static String getQimExtra(Context context) {
        return PrefHelper.getString(context, QIM_EXTRA, "");
    }

    public static void setQimExtra(Context context, String extra) {
        PrefHelper.putString(context, QIM_EXTRA, extra);
    }

    /**
     * Unlike most string getters here, this one and the device name, push device, push token and
     * session id getters return null, not "", when nothing is stored.
     */
    public static String getHydraToken(Context context) {
        return PrefHelper.getString(context, HYDRA_TOKEN, null);
    }

    public static void setHydraToken(Context context, String token) {
        PrefHelper.putString(context, HYDRA_TOKEN, token);
    }

    public static String getDeviceName(Context context) {
        return PrefHelper.getString(context, DEVICE_NAME, null);
    }

    public static void setDeviceName(Context context, String name) {
        PrefHelper.putString(context, DEVICE_NAME, name);
    }

    public static String getPushDevice(Context context) {
        return PrefHelper.getString(context, PUSH_DEVICE, null);
    }

    public static void setPushDevice(Context context, String device) {
        PrefHelper.putString(context, PUSH_DEVICE, device);
    }

    public static String getPushToken(Context context) {
        return PrefHelper.getString(context, PUSH_TOKEN, null);
    }

    public static void setPushToken(Context context, String token) {
        PrefHelper.putString(context, PUSH_TOKEN, token);
    }

    public static String getQimSessionId(Context context) {
        return PrefHelper.getString(context, QIM_SESSION_ID, null);
    }

    public static void setQimSessionId(Context context, String sessionId) {
        PrefHelper.putString(context, QIM_SESSION_ID, sessionId);
    }

    public static String getEnvironment(Context context) {
        return PrefHelper.getString(context, ENVIRONMENT, "");
    }

    public static void setEnvironment(Context context, String environment) {
        PrefHelper.putString(context, ENVIRONMENT, environment);
    }

    public static String getConfig(Context context) {
        return PrefHelper.getString(context, CONFIG, "");
    }

    public static void setConfig(Context context, String config) {
        PrefHelper.putString(context, CONFIG, config);
    }

    /**
     * ConnState.onLoginSuccess stores SystemClock.elapsedRealtime here, so compare against that
     * clock rather than System.currentTimeMillis.
     */
    public static void setConnectStartTime(Context context, long startTime) {
        PrefHelper.putLong(context, CONN_START_TIME, startTime);
    }

    public static long getConnectStartTime(Context context) {
        return PrefHelper.getLong(context, CONN_START_TIME, 0L);
    }

    public static void setCachedIpArray(Context context, String json) {
        PrefHelper.putString(context, CACHED_IP, json);
    }

    public static String getCachedIpArray(Context context) {
        return PrefHelper.getString(context, CACHED_IP, "");
    }

    public static void setVerifiedIpArray(Context context, String json) {
        PrefHelper.putString(context, VERIFIED_IP, json);
    }

    public static String getVerifiedIpArray(Context context) {
        return PrefHelper.getString(context, VERIFIED_IP, "");
    }

    public static void setQaVerifiedIpArray(Context context, String json) {
        PrefHelper.putString(context, VERIFIED_IP, json);
    }

    public static String getQaVerifiedIpArray(Context context) {
        return PrefHelper.getString(context, VERIFIED_IP, "");
    }

    public static String getDomain(Context context) {
        return PrefHelper.getString(context, DOMAIN, "");
    }

    public static void setDomain(Context context, String json) {
        PrefHelper.putString(context, DOMAIN, json);
    }

    public static long getLastUploadLogTime(Context context) {
        return PrefHelper.getLong(context, TIME_LAST_UPLOAD_LOG, 0L);
    }

    public static void setLastUploadLogTime(Context context, long time) {
        PrefHelper.putLong(context, TIME_LAST_UPLOAD_LOG, time);
    }

    public static String getBadPingback(Context context) {
        return PrefHelper.getString(context, BAD_BALL_JSON, "");
    }

    public static void setBadPingback(Context context, String json) {
        PrefHelper.putString(context, BAD_BALL_JSON, json);
    }

    /**
     * The key carries the current uid, so each account keeps its own value: uid "u1" reads
     * "cmd_timestamp_u1", and uid "" reads "cmd_timestamp_". The default is the string "0".
     */
    public static String getLastCommandTimestamp(Context context) {
        return PrefHelper.getString(context, CMD_TIMESTAMP + "_" + getUid(context), "0");
    }

    /**
     * Writes under the uid stored at call time, so setUid for the matching account must come
     * first.
     */
    public static void setLastCommandTimestamp(Context context, String timestamp) {
        PrefHelper.putString(context, CMD_TIMESTAMP + "_" + getUid(context), timestamp);
    }

    /**
     * Decodes the string setHost writes. A null context gives null, while an empty store or fewer
     * than three ":"-separated fields gives an empty map. Each field loses its first character,
     * the "_" setHost added, so "_a.com:_:_h" yields api "a.com", connector "" and history "h".
     */
    public static synchronized HashMap getHost(Context context) {
        if (context == null) {
            return null;
        }

        HashMap result = new HashMap<>();
        String json = PrefHelper.getString(context, KEPLER_HOSTS, "");
        if (TextUtils.isEmpty(json)) {
            return result;
        }

        String[] array = json.split(":");
        if (array == null || array.length == 0 || array.length < 3) {
            return result;
        }
        result.put("api", array[0].substring(1));
        result.put("connector", array[1].substring(1));
        result.put("history", array[2].substring(1));

        return result;
    }

    /**
     * Each field starts with "_" so none is empty, which keeps String.split in getHost from
     * dropping trailing fields and losing the count of three. A missing key leaves its field as
     * "_", and a null or empty map leaves all three as "_", which getHost reads back as empty
     * strings.
     */
    public static synchronized void setHost(Context context, Map<String, String> host) {
        String apiStr = "_";
        String connectorStr = "_";
        String historyStr = "_";
        if (context == null || host == null || host.isEmpty()) {
        } else {
            if (host.containsKey("api")) {
                apiStr += host.get("api");
            }

            if (host.containsKey("connector")) {
                connectorStr += host.get("connector");
            }

            if (host.containsKey("history")) {
                historyStr += host.get("history");
            }
        }

        String json = apiStr + ":" + connectorStr + ":" + historyStr;
        PrefHelper.putString(context, KEPLER_HOSTS, json);
    }

    /**
     * A null context gives "" after logging; otherwise the stored chain, or "" when none is
     * stored.
     */
    public synchronized static String getMessageIdChain(Context context) {
        String chain = "";
        if (context == null) {
            L.d("getMessageIdChain error context = null");
            return chain;
        }
        chain = PrefHelper.getString(context, FILTER_MESSAGE, "");
        return chain;
    }

    /**
     * A null context skips the write after logging; a null chain is stored as "".
     */
    public synchronized static void setMessageIdChain(Context context, String chain) {
        if (context == null) {
            L.d("setMessageIdChain error context = null");
            return;
        }
        if (TextUtils.isEmpty(chain)) {
            chain = "";
        }

        PrefHelper.putString(context, FILTER_MESSAGE, chain);
    }
}
