/*
 * Carries one user device's push settings to and from JSON. Numeric fields start at sentinel
 * values (-1 for most, -2 for silencePush) and strings start at null. toJson writes only fields
 * that differ from their sentinel, and fill sets only fields whose keys are present and non-null.
 * The constructor sets os to 1, so a new instance reports os unless fill overwrites it; os can
 * only be changed through fill, since its setter is private.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUserDevice {
    private int mOs = -1;
    private int mPlatform = -1;
    /**
     * Uses -2 rather than -1 as the unset marker, so a silencePush of -1 is still written by
     * toJson.
     */
    private int mSilencePush = -2;
    private int mPushCount = -1;
    private long mAccessTime = -1;
    private String mDeviceId;
    private String mPushToken;
    private String mChannel;
    private String mVersion;

    /**
     * Overrides the -1 initializer on mOs, so toJson emits os=1 for instances built here unless
     * fill reads another value.
     */
    public PushUserDevice() {
        mOs = 1;
    }

    /**
     * A key holding the sentinel value reads back as unset: {"platform": -1} leaves platform at
     * -1, and toJson then omits it just as if the key were missing.
     */
    public static PushUserDevice fill(JSONObject jsonObject) {
        PushUserDevice pushUserDevice = new PushUserDevice();

        if (!jsonObject.isNull("os")) {
            pushUserDevice.setOs(jsonObject.optInt("os"));
        }

        if (!jsonObject.isNull("platform")) {
            pushUserDevice.setPlatform(jsonObject.optInt("platform"));
        }

        if (!jsonObject.isNull("silencePush")) {
            pushUserDevice.setSilencePush(jsonObject.optInt("silencePush"));
        }

        if (!jsonObject.isNull("pushCount")) {
            pushUserDevice.setPushCount(jsonObject.optInt("pushCount"));
        }

        if (!jsonObject.isNull("accessTime")) {
            pushUserDevice.setAccessTime(jsonObject.optLong("accessTime"));
        }

        if (!jsonObject.isNull("deviceId")) {
            pushUserDevice.setDeviceId(jsonObject.optString("deviceId"));
        }

        if (!jsonObject.isNull("pushToken")) {
            pushUserDevice.setPushToken(jsonObject.optString("pushToken"));
        }

        if (!jsonObject.isNull("channel")) {
            pushUserDevice.setChannel(jsonObject.optString("channel"));
        }

        if (!jsonObject.isNull("version")) {
            pushUserDevice.setVersion(jsonObject.optString("version"));
        }

        return pushUserDevice;
    }

    /**
     * Unlike OnlineDevice.fillList, this returns an empty list for an empty array rather than
     * null; each index is passed to fill in order.
     */
    public static List<PushUserDevice> fillList(JSONArray jsonArray) {
        List<PushUserDevice> pushUserDevices = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            pushUserDevices.add(fill(jsonArray.optJSONObject(i)));
        }
        return pushUserDevices;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getPushToken() {
        return mPushToken;
    }

    public void setPushToken(String mPushToken) {
        this.mPushToken = mPushToken;
    }

    public int getOs() {
        return mOs;
    }

    private void setOs(int mOs) {
        this.mOs = mOs;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public void setPlatform(final int mPlatform) {
        this.mPlatform = mPlatform;
    }

    public String getChannel() {
        return this.mChannel;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public int getSilencePush() {
        return this.mSilencePush;
    }

    public void setSilencePush(final int mSilencePush) {
        this.mSilencePush = mSilencePush;
    }

    public long getAccessTime() {
        return this.mAccessTime;
    }

    public void setAccessTime(long mAccessTime) {
        this.mAccessTime = mAccessTime;
    }

    public int getPushCount() {
        return this.mPushCount;
    }

    public void setPushCount(final int mPushCount) {
        this.mPushCount = mPushCount;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * Builds the object field by field so that unset values are omitted. For example, a device
     * with only deviceId "d1" set gives deviceId and os=1 and nothing else, since os holds 1 from
     * the constructor.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (mDeviceId != null) {
                jsonObject.put("deviceId", mDeviceId);
            }

            if (mPushToken != null) {
                jsonObject.put("pushToken", mPushToken);
            }

            if (mOs != -1) {
                jsonObject.put("os", mOs);
            }

            if (mPlatform != -1) {
                jsonObject.put("platform", mPlatform);
            }

            if (mChannel != null) {
                jsonObject.put("channel", mChannel);
            }

            if (mSilencePush != -2) {
                jsonObject.put("silencePush", mSilencePush);
            }

            if (mAccessTime != -1) {
                jsonObject.put("accessTime", mAccessTime);
            }

            if (mPushCount != -1) {
                jsonObject.put("pushCount", mPushCount);
            }

            if (mVersion != null) {
                jsonObject.put("version", mVersion);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            // A JSONException ends in null rather than a partial string.
            return null;
        }
    }
}
