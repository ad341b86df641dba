/*
 * Chat message model carried between components as a Parcelable or Serializable value, with
 * chaining setters for routing (from, to, groupId), store and send state, receipts, and push and
 * encryption flags. Nested enums describe the content kind, session kind, privacy and encryption
 * scheme, and the int constants give the store, send and receipt codes. writeToParcel and the
 * Parcel constructor must list fields in exactly the same order and types, since the Parcel
 * carries no field names; subclasses append their own fields after these.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorrolia.hcim.connector.Shadow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseMessage implements Serializable, Shadow, Parcelable {
    /**
     * isCommand reports a message as a command when its from equals this uid.
     */
    public static final String UID_COMMANDER = "1296604560";

    protected List<String> atList;
    protected long date;
    protected String body;
    protected String hint;
    protected String from;
    protected String to;
    protected String messageId;
    protected String groupId;
    protected Type type;
    protected SessionType sessionType;
    protected PrivacyType privacyType;
    /**
     * Holds PUSH_SWITCH_ON or PUSH_SWITCH_OFF; the String constructor starts it at on.
     */
    protected String pushSwitch;
    protected long queueDate;
    protected long storeId;
    /**
     * Uses the STORE_STATUS_ constants; 0 is also the field default, so a new message counts as
     * STORE_STATUS_NORMAL.
     */
    protected int storeStatus;
    /**
     * Uses the STATUS_ constants 100 to 105; the field default 0 matches none of them until it is
     * set.
     */
    protected int sendStatus;
    /**
     * Stores EncryptType.getValue() codes; EncryptType.newInstance converts a code back.
     */
    protected int encryptType;
    protected boolean isFromCloudStore;
    /**
     * receiptType and requestType take RECEIPT_TYPE_SEND (1) or RECEIPT_TYPE_READ (2).
     */
    protected long receiptType;
    protected long requestType;
    protected String business;
    protected int category;

    public static final String PUSH_SWITCH_ON = "on";
    public static final String PUSH_SWITCH_OFF = "off";


    public static final int STORE_STATUS_NORMAL = 0;
    public static final int STORE_STATUS_REVOKED = 1;
    public static final int STORE_STATUS_DELETED = 2;

    public static final int STATUS_UNKNOW = 100;
    public static final int STATUS_SENDING = 101;
    public static final int STATUS_SENT = 102;
    public static final int STATUS_TIMEOUT = 103;
    public static final int STATUS_FAILED = 104;
    public static final int STATUS_HTTP_SENT = 105;

    public static final long RECEIPT_TYPE_SEND = 1L;
    public static final long RECEIPT_TYPE_READ = 2L;

    /**
     * Only body and the push switch are set; type, session type and ids stay null until their
     * setters are called.
     */
    public BaseMessage(String body) {
        this.body = body;
        pushSwitch = BaseMessage.PUSH_SWITCH_ON;
    }

    public String getHint() {
        return hint;
    }

    public BaseMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public boolean isFromGroup() {
        // True only for a non-null, non-empty groupId; an empty string counts as not from a group.
        return !TextUtils.isEmpty(groupId);
    }

    public String getGroupId() {
        return groupId;
    }

    public BaseMessage setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public Type getType() {
        return type;
    }

    public BaseMessage setType(Type type) {
        this.type = type;
        return this;
    }

    public PrivacyType getPrivacyType() {
        return privacyType;
    }

    public BaseMessage setPrivacyType(PrivacyType type) {
        this.privacyType = type;
        return this;
    }

    public long getDate() {
        return date;
    }

    public BaseMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public String getBody() {
        return body;
    }

    public BaseMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public String getTo() {
        return to;
    }

    public BaseMessage setTo(String to) {
        this.to = to;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public BaseMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getFrom() {
        return from;
    }

    public BaseMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public long getQueueDate() {
        return queueDate;
    }

    public BaseMessage setQueueDate(long queueDate) {
        this.queueDate = queueDate;
        return this;
    }

    public long getStoreId() {
        return storeId;
    }

    public BaseMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public BaseMessage setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
        return this;
    }

    public List<String> getAtList() {
        // Creates the list on first access so callers and addAtUid can add to it without a null
        // check; setAtList can still put null back.
        if (atList == null) {
            atList = new ArrayList<>();
        }
        return atList;
    }

    public BaseMessage setAtList(List<String> atList) {
        // Stores the caller's list itself, so later changes to that list show up in the message.
        this.atList = atList;
        return this;
    }

    public BaseMessage addAtUid(String uid) {
        getAtList().add(uid);
        return this;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public BaseMessage setSendStatus(int status) {
        this.sendStatus = status;
        return this;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public BaseMessage setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public boolean isFromCloudStore() {
        return isFromCloudStore;
    }

    public BaseMessage setFromCloudStore(boolean isFromCloudStore) {
        this.isFromCloudStore = isFromCloudStore;
        return this;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public BaseMessage setPushSwitch(String pushSwitch) {
        this.pushSwitch = pushSwitch;
        return this;
    }

    public long getReceiptType() {
        return receiptType;
    }

    public BaseMessage setReceiptType(long receiptType) {
        this.receiptType = receiptType;
        return this;
    }

    public long getRequestType() {
        return requestType;
    }

    public BaseMessage setRequestType(long requestType) {
        this.requestType = requestType;
        return this;
    }

    public boolean isRequestReadReceipt() {
        // Only the read code 2 counts; a request type of 1 or 0 returns false.
        return requestType == RECEIPT_TYPE_READ;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public BaseMessage setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public String getBusiness() {
        return business;
    }

    public BaseMessage setBusiness(String business) {
        this.business = business;
        return this;
    }

    public int getCategory() {
        return category;
    }

    public BaseMessage setCategory(int category) {
        this.category = category;
        return this;
    }

    public boolean isCommand() {
        // TextUtils.equals accepts a null from, which simply gives false.
        return TextUtils.equals(UID_COMMANDER, getFrom());
    }

    @Override
    public String toString() {
        // Uses getBody() rather than the field so a subclass override of the body accessor is
        // reflected.
        return "BaseMessage{" +
                "atList=" + atList +
                ", date=" + date +
                ", body='" + getBody() + '\'' +
                ", hint='" + hint + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", messageId='" + messageId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", type='" + type + '\'' +
                ", sessionType='" + sessionType + '\'' +
                ", pushSwitch='" + pushSwitch + '\'' +
                ", queueDate=" + queueDate +
                ", storeId=" + storeId +
                ", storeStatus=" + storeStatus +
                ", sendStatus=" + sendStatus +
                ", encryptType=" + encryptType +
                ", isFromCloudStore=" + isFromCloudStore +
                ", receiptType=" + receiptType +
                ", category=" + category +
                '}';
    }

    public enum Type {
        UNKNOWN(),
        CUSTOM(),
        TEXT("txt"),
        IMAGE("img"),
        AUDIO(),
        SIGHT(),
        VIDEO(),
        GIF(),
        ALERT(),
        VCARD(),
        FILE(),
        WEBCAM(),
        MIX(),
        RECEIPT(),
        REDBAG();

        /**
         * Kept on the enum constant itself, so a value set through setCustomType is seen by every
         * user of that constant from then on.
         */
        private String customType;

        Type() {

        }

        Type(String typeName) {
            customType = typeName;
        }

        public String getCustomType() {
            // Falls back to the lowercase constant name: TEXT gives txt from its constructor,
            // AUDIO gives audio.
            if (TextUtils.isEmpty(customType)) {
                return name().toLowerCase();
            }
            return customType;
        }

        public Type setCustomType(String customType) {
            this.customType = customType;
            return this;
        }

        public static Type value(String name) {
            // valueOf needs the exact constant name, so text or Txt fail; any unmatched name is
            // logged and mapped to CUSTOM. A null name makes valueOf throw NullPointerException,
            // which is not caught here.
            try {
                return valueOf(name);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return CUSTOM;
            }
        }
    }


    public enum SessionType {
        chat,
        groupchat,
        sync
    }

    public enum PrivacyType {
        PUBLIC,
        PRIVATE
    }

    public enum EncryptType {
        /**
         * Each constant carries the int stored in BaseMessage.encryptType; newInstance is the
         * reverse lookup.
         */
        NO_ENCRYPT(0), AES256(1), @Deprecated AES128(2), QIM_ENCRYPT(3);
        private int encryptValue;

        EncryptType(int value) {
            encryptValue = value;
        }

        public static EncryptType newInstance(int value) {
            // Codes outside 0 to 3 fall back to NO_ENCRYPT, so for example 7 or -1 decodes as no
            // encryption.
            switch (value) {
                case 0:
                    return NO_ENCRYPT;
                case 1:
                    return AES256;
                case 2:
                    return AES128;
                case 3:
                    return QIM_ENCRYPT;
                default:
                    return NO_ENCRYPT;
            }
        }

        public int getValue() {
            return encryptValue;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; the Parcel constructor reads the same sequence,
        // and BaseNotice appends its own field after it.
        dest.writeLong(this.date);
        dest.writeString(this.body);
        dest.writeString(this.hint);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.messageId);
        dest.writeString(this.groupId);
        // Enums go as ordinals with -1 for null, so reordering constants in any of these enums
        // changes what a parcel decodes to; for Type, 2 decodes to TEXT.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.sessionType == null ? -1 : this.sessionType.ordinal());
        dest.writeInt(this.privacyType == null ? -1 : this.privacyType.ordinal());
        dest.writeString(this.pushSwitch);
        dest.writeLong(this.queueDate);
        dest.writeLong(this.storeId);
        dest.writeInt(this.storeStatus);
        // A null atList is written as a null list and comes back as null, not as an empty list.
        dest.writeStringList(this.atList);
        dest.writeInt(this.sendStatus);
        dest.writeInt(this.encryptType);
        // The boolean travels as one byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        dest.writeByte(this.isFromCloudStore ? (byte) 1 : (byte) 0);
        dest.writeLong(this.receiptType);
        dest.writeLong(this.requestType);
        dest.writeString(this.business);
        dest.writeInt(this.category);
    }

    protected BaseMessage(Parcel in) {
        this.date = in.readLong();
        this.body = in.readString();
        this.hint = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.messageId = in.readString();
        this.groupId = in.readString();
        int tmpType = in.readInt();
        // Indexes values() directly, so an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        int tmpSessionType = in.readInt();
        this.sessionType = tmpSessionType == -1 ? null : SessionType.values()[tmpSessionType];
        int tmpPrivacyType = in.readInt();
        this.privacyType = tmpPrivacyType == -1 ? null : PrivacyType.values()[tmpPrivacyType];
        this.pushSwitch = in.readString();
        this.queueDate = in.readLong();
        this.storeId = in.readLong();
        this.storeStatus = in.readInt();
        this.atList = in.createStringArrayList();
        this.sendStatus = in.readInt();
        this.encryptType = in.readInt();
        this.isFromCloudStore = in.readByte() != 0;
        this.receiptType = in.readLong();
        this.requestType = in.readLong();
        this.business = in.readString();
        this.category = in.readInt();
    }

    /**
     * Creates plain BaseMessage objects; subclasses such as BaseNotice define their own CREATOR to
     * rebuild their own type.
     */
    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel source) {
            return new BaseMessage(source);
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };
}
