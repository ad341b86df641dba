/*
 * Holds the fields of a message stanza, exposed only through getters. type starts as normal and
 * the other fields start at their Java defaults. A group message can name its sender, mentioned
 * users and hint. A copy from another device of the same user comes in sync, and a failure comes
 * in error. toXML writes back only the type, addresses, id and body.
 */
package com.dorrolia.nexus.packet;

import java.util.List;

/**
 * An XMPP message stanza, as HCReceiver reads it.
 */
public class Message extends Packet {

    public enum Type {
        normal,
        chat,
        groupchat,
        synchat,
        receipt,
        ack,
        error
    }

    private Type type = Type.normal;
    private String from;
    private String to;
    private String msgId;
    private String body;
    private int bodyType;
    /**
     * Boxed, so a missing date is null. storeId, a primitive, is 0 when absent.
     */
    private Long date;
    private List<String> atList;
    private long storeId;
    private String hint;
    private String pushSwitch;
    private String groupSenderJid;
    /**
     * The request and receipt parts are separate objects and may each be null.
     */
    private XmlMessageRequest request;
    private XmlMessageReceipt receipt;
    private NexusError error;
    private Sync sync;

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getBody() {
        return body;
    }

    public int getBodyType() {
        return bodyType;
    }

    public Long getDate() {
        return date;
    }

    public List<String> getAtList() {
        return atList;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getHint() {
        return hint;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public String getGroupSenderJid() {
        return groupSenderJid;
    }

    public XmlMessageRequest getRequest() {
        return request;
    }

    public XmlMessageReceipt getReceipt() {
        return receipt;
    }

    public NexusError getError() {
        return error;
    }

    public Sync getSync() {
        return sync;
    }

    @Override
    public String toXML() {
        // Fields are inserted as they are, so a null field appears as the text null. All the other
        // fields are left out.
        return "<message type=\"" + type + "\" to=\"" + to + "\" from=\"" + from + "\" id=\"" + msgId
                + "\"><body>" + body + "</body></message>";
    }

    /**
     * A message that another device of the same user sent, copied to this one.
     */
    public static class Sync {
        private String senderUserId;
        private String receiverUserId;
        /**
         * Holds the text together with its encryptType.
         */
        private Body syncBody;

        public String getSenderUserId() {
            return senderUserId;
        }

        public String getReceiverUserId() {
            return receiverUserId;
        }

        public Body getSyncBody() {
            return syncBody;
        }
    }

    /**
     * The content of a synced message: its text and an encryptType number.
     */
    public static class Body {
        private String message;
        private int encryptType;

        public String getMessage() {
            return message;
        }

        public int getEncryptType() {
            return encryptType;
        }
    }
}
