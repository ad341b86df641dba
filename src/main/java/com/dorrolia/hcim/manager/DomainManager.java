/*
 * Supplies the connector, API and history hosts. Each accessor goes through getDomain. When backup
 * is permitted (hotchat domain and the config allows backup), getDomain caches hosts parsed from
 * the saved domain JSON in a static field. If that JSON is missing or invalid, it falls back to
 * the saved host map. When backup is not permitted, it rebuilds the hosts from the saved host map
 * on every call. Hosts absent from either source come back as empty strings.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.L;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainManager {

    public static final String HOST_CONNECTOR = "connector";
    public static final String HOST_API = "api";
    public static final String HOST_HISTORY = "history";
    /**
     * Keys that must all be non-empty for isDebugHostValid to accept a map.
     */
    private static final String[] DEBUG_HOST_KEYS = {
            HOST_CONNECTOR, HOST_HISTORY, HOST_API
    };

    /**
     * Static cache shared by all instances. Values written while backup is not permitted stay
     * here, and are returned once backup becomes permitted.
     */
    private static HostValues sDomain;

    public static DomainManager getInstance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        private static DomainManager INSTANCE = new DomainManager();
    }

    public boolean isHotchat() {
        return Business.hotchat.domain().equals(currentDomain());
    }

    /**
     * If reading the service name throws, the paopao domain is used, so isHotchat then returns
     * false.
     */
    String currentDomain() {
        try {
            return HCSDK.INSTANCE.getConfig().getServiceName();
        } catch (Exception e) {
            return Business.paopao.domain();
        }
    }

    private HostValues parseJson(String domainJson) {
        try {
            // Null, empty or malformed JSON returns null, which sends getDomain to the host map.
            // Keys absent from valid JSON become "" through optString.
            if (!TextUtils.isEmpty(domainJson)) {
                HostValues values = new HostValues();
                JSONObject jsonObject = new JSONObject(domainJson);
                values.connector = jsonObject.optString(HOST_CONNECTOR);
                values.api = jsonObject.optString(HOST_API);
                values.history = jsonObject.optString(HOST_HISTORY);
                return values;
            }
        } catch (JSONException e) {
            L.w(e);
        }
        return null;
    }

    private HostValues getDomain() {
        HCConfig config = HCSDK.INSTANCE.getConfig();
        Context context = HCSDK.INSTANCE.getSDKContext();
        // Without permission the saved domain JSON is ignored and the host map is reread on every
        // call, replacing the cache.
        if (!isPermit(config.isAllowBackup())) {
            sDomain = getDefaultDomain(context);
            return sDomain;
        }
        if (sDomain == null) {
            String domainJson = HCPrefUtils.getDomain(context);
            // The parse result is assigned and tested in one step, and null falls back to the host
            // map.
            if ((sDomain = parseJson(domainJson)) == null) {
                sDomain = getDefaultDomain(context);
            }
        }
        return sDomain;
    }

    /**
     * Returns true only when the map is non-null and every debug key has a non-empty value.
     */
    private boolean isDebugHostValid(Map<String, String> map) {
        if(map == null) {
            return false;
        }
        for (String key: DEBUG_HOST_KEYS) {
            if(TextUtils.isEmpty(map.get(key))) {
                return false;
            }
        }
        return true;
    }

    private HostValues getDefaultDomain(Context context) {
        HostValues values = new HostValues();
        Map<String, String> hostMap = HCPrefUtils.getHost(context);
        // A null or empty map gives all three hosts as "". Otherwise each missing or empty key is
        // logged and set to "" on its own.
        if (hostMap == null || hostMap.isEmpty()) {
            L.d("hostmap is empty");
            values.connector = "";
            values.history = "";
            values.api = "";
        } else {
            if (hostMap.containsKey(HOST_API) &&
                    !TextUtils.isEmpty(hostMap.get(HOST_API))) {
                values.api = hostMap.get(HOST_API);
            } else {
                values.api = "";
                L.e("[DomainManager] HOST_API is empty");
            }
            if (hostMap.containsKey(HOST_CONNECTOR) &&
                    !TextUtils.isEmpty(hostMap.get(HOST_CONNECTOR))) {
                values.connector = hostMap.get(HOST_CONNECTOR);
            } else {
                values.connector = "";
                L.e("[DomainManager] HOST_CONNECTOR is empty");
            }
            if (hostMap.containsKey(HOST_HISTORY) &&
                    !TextUtils.isEmpty(hostMap.get(HOST_HISTORY))) {
                values.history = hostMap.get(HOST_HISTORY);
            } else {
                values.history = "";
                L.e("[DomainManager] HOST_HISTORY is empty");
            }
        }
        return values;
    }

    public String connector() {
        return getDomain().connector;
    }

    public String api() {
        return getDomain().api;
    }

    public String history() {
        return getDomain().history;
    }

    private boolean isPermit(boolean isAllowBackup) {
        // Both conditions are required, so a non-hotchat domain never reads the saved domain JSON.
        return isHotchat() && isAllowBackup;
    }

    private static class HostValues {
        private String connector;
        private String api;
        private String history;
    }
}
