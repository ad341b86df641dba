/*
 * Plain mutable holder for one push message, filled one setter at a time by
 * PushDispatcher.dispatch before it reaches the listener. No field is checked or converted; every
 * value is kept exactly as passed in.
 */
package com.dorrolia.kepler.feature.dispatch;

public class PushDispatchMessage {
    /**
     * May be null, since the setter stores whatever it receives.
     */
    private String msg;
    private int appId;
    private long msgId;
    /**
     * Stored as given to dispatch; nothing here converts or checks the unit.
     */
    private long createTimestampInSeconds;
    private boolean isInstant;
    private boolean isHighPriority;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getCreateTimestampInSeconds() {
        return createTimestampInSeconds;
    }

    public void setCreateTimestampInSeconds(long createTimestampInSeconds) {
        this.createTimestampInSeconds = createTimestampInSeconds;
    }

    public boolean isInstant() {
        return isInstant;
    }

    public void setInstant(boolean instant) {
        isInstant = instant;
    }

    public boolean isHighPriority() {
        return isHighPriority;
    }

    public void setHighPriority(boolean highPriority) {
        isHighPriority = highPriority;
    }
}
