package com.dorrolia.commom.consts;

public class DataConst {
    /**
     * Kinds of push message; each has its own parser in PushTypeEntity.
     */
    public enum MessageType {
        // message type pass through
        MESSAGE_TYPE_PASS_THROUGH,

        // message type notification
        MESSAGE_TYPE_NOTIFICATION;
    }
}
