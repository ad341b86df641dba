/*
 * Bundles a PushType with a channel number, a bitPush value and two MessageParser instances: one
 * kept as the pass-through parser and one as the notification parser. Each value is stored as
 * given and can be replaced through its setter.
 */
package com.dorrolia.commom.data;

import com.dorrolia.commom.parser.MessageParser;
import com.dorrolia.pushservice.PushType;

public class PushTypeEntity {
    private PushType mPushType;
    private int mChannel;
    private int mBitPush;
    private MessageParser mPassThroughParser;
    private MessageParser mNotificationParser;

    /**
     * Stores every argument unchanged. Nulls are accepted, and channel and bitPush are not checked
     * against any range.
     */
    public PushTypeEntity(PushType pushType, int channel, int bitPush, MessageParser passThroughParser,
            MessageParser notificationParser) {
        this.mPushType = pushType;
        this.mChannel = channel;
        this.mBitPush = bitPush;
        this.mPassThroughParser = passThroughParser;
        this.mNotificationParser = notificationParser;

    }

    public PushType getPushType() {
        return mPushType;
    }

    public void setPushType(PushType mPushType) {
        this.mPushType = mPushType;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public int getBitPush() {
        return mBitPush;
    }

    public void setBitPush(int mBitPush) {
        this.mBitPush = mBitPush;
    }

    public MessageParser getPassThroughParser() {
        return mPassThroughParser;
    }

    /**
     * Unlike the other setters, this name keeps the m prefix, so callers must use
     * setmPassThroughParser to replace the pass-through parser.
     */
    public void setmPassThroughParser(MessageParser mPassThroughParser) {
        this.mPassThroughParser = mPassThroughParser;
    }

    public MessageParser getNotificationParser() {
        return mNotificationParser;
    }

    public void setNotificationParser(MessageParser mNotificationParser) {
        this.mNotificationParser = mNotificationParser;
    }

}
