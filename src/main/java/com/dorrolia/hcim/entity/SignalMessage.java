/*
 * A plain mutable holder of a signal's fields, with a toString for logs. BaseSignal extends it
 * with routing data, and IMBinder's SignalCallback hands it to the app. Strings stay null and
 * numbers stay 0 until set.
 */
package com.dorrolia.hcim.entity;

/**
 * A signal as the app receives it.
 */
public class SignalMessage {
    private String messageId;
    private String bid;
    private String content;
    private String domain;
    private String user;
    /**
     * This class does not fix the unit of createTime or ttl; both stay 0 unless a setter is
     * called.
     */
    private long createTime;
    private long ttl;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        // Content is included in full, so any log line built from this carries the message body.
        return "SignalMessage{messageId='" + messageId + "', bid='" + bid + "', content='" + content
                + "', domain='" + domain + "', user='" + user + "', createTime=" + createTime + ", ttl=" + ttl + '}';
    }
}
