/*
 * Process-wide holder of the IPv6 settings: enable flag, connect timeout, failure-rate limit and
 * domain set. initNetworkConfiguration picks the storage and network, using defaults when the
 * builder leaves them null, and applies the cached JSON from storage. update() fetches fresh JSON,
 * and onSuccess stores it only when its upstamp is newer than the applied one. Settings are
 * applied through updateNetworkConfiguration, which takes effect once per instance because the
 * init flag then blocks further calls.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.network.share.ipv6.common.utils.JsonUtil;

public class NetworkConfiguration implements INetworkCallback {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetworkConfiguration instance;
    private final String TAG = "IPv6Configuration";
    private final String KEY_NETWORK_CONFIGURATION_INFO = "key_network_ipv6_configuration_info";
    private int ipv6ConnectTimeout = 0;
    private double ipv6FailRate = 0;
    private boolean ipv6Enable = false;
    private Set<String> ipv6Domains = new HashSet<String>();
    private long upstamp = 0;
    private IStorage storage;
    private INetwork network;
    private Context context;
    /**
     * Set true after the first applied configuration; later updateNetworkConfiguration calls
     * return without change.
     */
    private AtomicBoolean init = new AtomicBoolean(false);


    private NetworkConfiguration() {
    }

    public void initNetworkConfiguration(Builder builder) {
        // The context doubles as the done-once guard, so a builder without a context leaves it
        // null and a later call runs the setup again.
        if (context != null) {
            return;
        }

        context = builder.context;

        if (builder.storage == null) {
            storage = new DefaultStorage(context);
        } else {
            storage = builder.storage;
        }

        if (builder.network == null) {
            network = new DefaultNetwork(context);
        } else {
            network = builder.network;
        }

        readNetworkConfiguration();
    }

    public static NetworkConfiguration getInstance() {
        if (instance == null) {
            synchronized (NetworkConfiguration.class) {
                if (instance == null) {
                    instance = new NetworkConfiguration();
                }
            }
        }

        return instance;
    }

    public void update() {
        if (network != null) {
            // Does nothing before initNetworkConfiguration has set the network; the result arrives
            // asynchronously in onSuccess or onFail.
            network.fetch("https://config.example/fusion/3.0/https/ipv6", this);
        }
    }

    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    public double getIpv6FailRate() {
        return ipv6FailRate;
    }

    public boolean isIpv6Enable() {
        return ipv6Enable;
    }

    /**
     * Returns the live set itself, and null after a configuration whose ipv6_domains is missing or
     * empty.
     */
    public Set<String> getIpv6DomainSet() {
        return ipv6Domains;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int code = JsonUtil.readInt(obj, "code", -1);
            // Only code 0 counts; a missing code reads as -1 and the reply is ignored.
            if (code == 0) {
                JSONObject content = JsonUtil.readObj(obj, "content");
                if (content != null) {
                    JSONObject ipv6Json = JsonUtil.readObj(content, "ipv6");
                    if (ipv6Json != null) {
                        long tempUpstamp = JsonUtil.readLong(ipv6Json, "upstamp", 0);
                        // Example: with upstamp 100 applied, a reply with 120 is saved and one
                        // with 100 is dropped; before anything is applied upstamp is 0, so any
                        // positive value is saved. The whole reply is stored so
                        // readNetworkConfiguration can parse content.ipv6 from it again.
                        if (tempUpstamp > upstamp) {
                            saveNetworkConfiguration(obj);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Exception e) {
        e.printStackTrace();
    }

    public void updateNetworkConfiguration(JSONObject response) {
        if (response == null || init.get()) {
            return;
        }

        JSONObject content = JsonUtil.readObj(response, "content");
        if (content != null) {
            JSONObject ipv6Json = JsonUtil.readObj(content, "ipv6");
            if (ipv6Json != null) {
                // Only the value 1 enables IPv6; missing fields default to disabled, timeout 0 and
                // fail rate 0.
                boolean tempIpv6Enable = JsonUtil.readInt(ipv6Json, "ipv6", 0) == 1;
                int tempIpv6ConnectTimeout = JsonUtil.readInt(ipv6Json, "ipv6_conn_timeout", 0);
                double tempIpv6FailRate = JsonUtil.readDouble(ipv6Json, "ipv6_fail_rate", 0);
                Set<String> tempIpv6Domains = convertIpv6JsonToSet(JsonUtil.readArray(ipv6Json, "ipv6_domains"));
                // All values are parsed into locals first so the fields change together inside one
                // short locked block.
                long tempUpstamp = JsonUtil.readLong(ipv6Json, "upstamp", 0);

                // 开启同步，保证线程安全
                synchronized (this) {
                    ipv6Enable = tempIpv6Enable;
                    ipv6ConnectTimeout = tempIpv6ConnectTimeout;
                    ipv6FailRate = tempIpv6FailRate;
                    ipv6Domains = tempIpv6Domains;
                    upstamp = tempUpstamp;
                    init.set(true);
                }
            }
        }
    }

    private void saveNetworkConfiguration(JSONObject response) {
        if (response != null && storage != null) {
            storage.save(KEY_NETWORK_CONFIGURATION_INFO, response.toString());
        }
    }

    private void readNetworkConfiguration() {
        if (storage != null) {
            String saveInfo = storage.read(KEY_NETWORK_CONFIGURATION_INFO);
            DebugLog.d(TAG, saveInfo);
            // With nothing stored the field defaults stay: IPv6 off, timeout 0, rate 0 and an
            // empty domain set.
            if (TextUtils.isEmpty(saveInfo)) {
                return;
            }
            try {
                // Malformed stored text is only printed, and the defaults stay in place.
                updateNetworkConfiguration(new JSONObject(saveInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Set<String> convertIpv6JsonToSet(JSONArray ipv6JSONArray) {
        // Returns null, not an empty set, for a missing or empty array.
        if (ipv6JSONArray != null && ipv6JSONArray.length() > 0) {
            Set<String> ipv6Set = new HashSet<String>();
            for (int i = 0; i < ipv6JSONArray.length(); i++) {
                ipv6Set.add(ipv6JSONArray.optString(i));
            }
            return ipv6Set;
        } else {
            return null;
        }
    }

    /**
     * Collects the optional storage, network and context; it has no build method and is handed to
     * initNetworkConfiguration as it is.
     */
    public static class Builder {

        private IStorage storage = null;
        private INetwork network = null;
        private Context context = null;

        public Builder storage(IStorage storage) {
            this.storage = storage;
            return this;
        }

        public Builder network(INetwork network) {
            this.network = network;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }
    }
}
