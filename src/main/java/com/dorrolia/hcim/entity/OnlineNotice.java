/*
 * Mirrors OfflineNotice: the OnlineDevice is read from the whole notice object, not from a nested
 * field, and fill never returns null.
 */
package com.dorrolia.hcim.entity;

import org.json.JSONObject;

/**
 * A device of a contact went online.
 */
public class OnlineNotice extends BaseNotice {
    private OnlineDevice device;

    private OnlineNotice() {
        super("");
    }

    public static OnlineNotice fill(JSONObject jsonObject) {
        OnlineNotice notice = new OnlineNotice();
        notice.device = OnlineDevice.fill(jsonObject);
        return notice;
    }

    public OnlineDevice getDevice() {
        return device;
    }
}
