/*
 * Holds one device entry parsed from JSON. fill copies each known key that is present and non-null
 * onto a new instance, and fillList maps a JSON array through fill. Fields left out of the JSON
 * keep Java defaults: null for strings and 0 for the time. Equality and hashing use only deviceId,
 * so two entries for the same id with different names or times count as equal in sets and maps.
 */
package com.dorrolia.hcim.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineDevice implements Serializable {

    private String deviceId;

    private String deviceName;

    private String deviceModel;

    private String devicePlatform;

    private String deviceOs;

    private int lastActiveTime;

    /**
     * Each key is tested with isNull first, which is true both for an absent key and for an
     * explicit JSON null, so either case leaves the field at its default.
     */
    public static OnlineDevice fill(JSONObject jsonObject) {
        OnlineDevice onlineDevice = new OnlineDevice();

        if (!jsonObject.isNull("deviceId")) {
            onlineDevice.setDeviceId(jsonObject.optString("deviceId"));
        }

        if (!jsonObject.isNull("deviceName")) {
            onlineDevice.setDeviceName(jsonObject.optString("deviceName"));
        }

        if (!jsonObject.isNull("deviceModel")) {
            onlineDevice.setDeviceModel(jsonObject.optString("deviceModel"));
        }

        if (!jsonObject.isNull("devicePlatform")) {
            onlineDevice.setDevicePlatform(jsonObject.optString("devicePlatform"));
        }

        if (!jsonObject.isNull("deviceOs")) {
            onlineDevice.setDeviceOs(jsonObject.optString("deviceOs"));
        }

        if (!jsonObject.isNull("lastActiveTime")) {
            // optInt yields 0 when the value cannot be read as a number, so a malformed time
            // becomes 0 instead of throwing.
            onlineDevice.setLastActiveTime(jsonObject.optInt("lastActiveTime"));
        }

        return onlineDevice;
    }

    /**
     * Returns null, not an empty list, for a null or empty array, so callers must check for null;
     * otherwise the list has one entry per array index, in array order.
     */
    public static List<OnlineDevice> fillList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        List<OnlineDevice> onlineDeviceList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            onlineDeviceList.add(fill(jsonArray.optJSONObject(i)));
        }
        return onlineDeviceList;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public OnlineDevice setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public OnlineDevice setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(int lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    @Override
    public String toString() {
        return "OnlineDevice{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", devicePlatform='" + devicePlatform + '\'' +
                ", deviceOs='" + deviceOs + '\'' +
                ", lastActiveTime=" + lastActiveTime +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OnlineDevice that = (OnlineDevice) o;

        // Only deviceId is compared, and hashCode uses the same field so equal devices share a
        // hash; two null ids count as equal.
        return Objects.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(deviceId);
    }

}
