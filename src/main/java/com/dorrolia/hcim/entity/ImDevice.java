/*
 * Holds the model, ids, push token, platform, name and OS of one device as plain strings, with no
 * validation or derived values. Each setter returns the same instance, so a device can be built in
 * one chain such as new ImDevice().setDeviceId(id).setPlatform(p).
 */
package com.dorrolia.hcim.entity;

public class ImDevice {

    /**
     * With no constructor declared, the implicit one leaves all seven fields null until their
     * setters are called.
     */
    private String deviceModel;

    private String deviceId;

    private String pushToken;

    private String pushDeviceId;

    private String platform;

    private String deviceName;

    private String os;

    public String getDeviceId() {
        return deviceId;
    }

    public ImDevice setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public ImDevice setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getPushDeviceId() {
        return pushDeviceId;
    }

    public ImDevice setPushDeviceId(String pushDeviceId) {
        this.pushDeviceId = pushDeviceId;
        return this;
    }

    public String getPushToken() {
        return pushToken;
    }

    public ImDevice setPushToken(String pushToken) {
        this.pushToken = pushToken;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public ImDevice setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public ImDevice setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getOs() {
        return os;
    }

    public ImDevice setOs(String os) {
        this.os = os;
        return this;
    }
}
