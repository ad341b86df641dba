/*
 * Holds the app and device settings handed to a push implementation, and builds them through the
 * nested Builder. Callers set values with the Builder's chained setters and then call build(),
 * which passes everything to the private constructor. After that, the fields are only read through
 * getters. logString renders most of the fields as JSON for logging.
 */
package com.dorrolia.pushservice;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicPushParam {
    private int appId;

    private String appVer;

    private String signKey;

    private String packageName;

    private int platform;

    private String channel;

    private String osVersion;

    private String region;

    private String ua;

    private int osPlatform;

    private String deviceIdentifier;

    /**
     * Private, so instances come only from Builder.build(). The parameter order here (packageName
     * before platform, signKey after it) differs from the field order, so build() must pass its
     * arguments in exactly this sequence.
     */
    private BasicPushParam(int appId, String appVer, String packageName, int platform,
        String signKey, String channel, String osVersion, String region, String ua,
        int osPlatform, String deviceIdentifier) {
        this.appId = appId;
        this.appVer = appVer;
        this.packageName = packageName;
        this.platform = platform;
        this.signKey = signKey;
        this.channel = channel;
        this.osVersion = osVersion;
        this.region = region;
        this.ua = ua;
        this.osPlatform = osPlatform;
        this.deviceIdentifier = deviceIdentifier;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignKey() {
        return signKey;
    }

    public int getPlatform() {
        return platform;
    }

    public String getChannel() {
        return channel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRegion() {
        return region;
    }

    public String getUa() {
        return ua;
    }

    public int getOsPlatform() {
        return osPlatform;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Writes nine of the eleven fields and leaves out signKey and packageName, so neither appears
     * in the output. With Android's org.json, putting a null String removes that key, so unset
     * string fields are absent rather than null. A JSONException is only printed, and whatever
     * keys were already added are still returned.
     */
    public String logString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("appVer", appVer);
            jsonObject.put("platform", platform);
            jsonObject.put("channel", channel);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("region", region);
            jsonObject.put("ua", ua);
            jsonObject.put("osPlatform", osPlatform);
            jsonObject.put("deviceIdentifier", deviceIdentifier);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = jsonObject.toString();
        return result;
    }


    /**
     * Unset fields keep Java defaults (0 for ints, null for strings), because no setter is
     * required and build() does no validation. Each setter returns this so the calls can be
     * chained.
     */
    public static class Builder {
        private int appId;

        private String appVer;

        private String packageName;

        private String signKey;

        private int platform;

        private String channel;

        private String osVersion;

        private String region;

        private String ua;

        private int osPlatform;

        private String deviceIdentifier;

        private Context context;

        /**
         * The context is kept only in the builder and is not passed into the built BasicPushParam.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setSignKey(String signKey) {
            this.signKey = signKey;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setUa(String ua) {
            this.ua = ua;
            return this;
        }

        public Builder setOsPlatform(int osPlatform) {
            this.osPlatform = osPlatform;
            return this;
        }

        public Builder setDeviceIdentifier(String deviceIdentifier) {
            this.deviceIdentifier = deviceIdentifier;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can be
         * changed and built again without affecting earlier results.
         */
        public BasicPushParam build() {
            return new BasicPushParam(appId, appVer, packageName, platform, signKey, channel,
                osVersion, region, ua, osPlatform, deviceIdentifier);
        }
    }
}
