/*
 * fill reads the OnlineDevice from the top-level JSON object itself, not from a nested "device"
 * field, and never returns null.
 */
package com.dorrolia.hcim.entity;

import org.json.JSONObject;

/**
 * A device of a contact went offline.
 */
public class OfflineNotice extends BaseNotice {
    private OnlineDevice device;

    private OfflineNotice() {
        super("");
    }

    public static OfflineNotice fill(JSONObject jsonObject) {
        OfflineNotice notice = new OfflineNotice();
        notice.device = OnlineDevice.fill(jsonObject);
        return notice;
    }

    public OnlineDevice getDevice() {
        return device;
    }
}
