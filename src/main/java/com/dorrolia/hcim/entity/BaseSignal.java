package com.dorrolia.hcim.entity;

/**
 * A signal as it comes over the socket: a SignalMessage with its target devices, store id and
 * type.
 */
public class BaseSignal extends SignalMessage {
    /**
     * The type of signals that are handed to the app; the protocol's default.
     */
    public static final int TYPE_CALLBACK = 1;

    private String[] devices;
    private long storeId;
    private int type;

    public String[] getDevices() {
        return devices;
    }

    public void setDevices(String[] devices) {
        this.devices = devices;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only type 1 goes to the app; a signal whose type was never set holds 0 and does not.
     */
    public boolean isNeedCallback() {
        return type == TYPE_CALLBACK;
    }
}
