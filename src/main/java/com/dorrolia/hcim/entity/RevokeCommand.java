/*
 * Describes a request to revoke a message, identified by message id or, through the deprecated
 * constructor, by store id. fill builds one from the revoke object of an incoming JSON payload.
 * The Parcel constructor must read storeId and then messageId, in the order writeToParcel writes
 * them after the base fields.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class RevokeCommand extends BaseCommand implements Parcelable {

    private long revokeStoreId;
    private String revokeMessageId;

    @Deprecated
    public RevokeCommand(long revokeStoreId) {
        super("");
        this.revokeStoreId = revokeStoreId;
    }

    public RevokeCommand(String revokeMessageId) {
        super("");
        this.revokeMessageId = revokeMessageId;
    }

    public long getRevokeStoreId() {
        return revokeStoreId;
    }

    public RevokeCommand setRevokeStoreId(long revokeStoreId) {
        this.revokeStoreId = revokeStoreId;
        return this;
    }

    public String getRevokeMessageId() {
        return revokeMessageId;
    }

    public RevokeCommand setRevokeMessageId(String revokeMessageId) {
        this.revokeMessageId = revokeMessageId;
        return this;
    }

    /**
     * A missing or empty messageId returns null, and a missing revoke object raises an exception
     * that the catch also turns into null. The target is the group id when present, else the user
     * id, else empty; groupId stays empty for a user revoke. Both ids are read as longs, so a
     * non-numeric id becomes "0". revokeStoreId is not read and stays 0.
     */
    public static RevokeCommand fill(JSONObject jsonObject) {
        try {
            JSONObject revoke = jsonObject.optJSONObject("revoke");
            int privacyType = revoke.optInt("privacy");
            String from = revoke.optString("from");
            String revokeMessageId = revoke.optString("messageId");
            if (TextUtils.isEmpty(revokeMessageId)) {
                return null;
            }

            String to = "";
            String groupId = "";
            if (!revoke.isNull("groupId")) {
                groupId = String.valueOf(revoke.optLong("groupId"));
                to = groupId;
            } else if (!revoke.isNull("userId")) {
                to = String.valueOf(revoke.optLong("userId"));
            }

            RevokeCommand revokeCommand = new RevokeCommand(revokeMessageId);
            revokeCommand.setFrom(from)
                    .setTo(to)
                    .setGroupId(groupId)
                    .setPrivacyType(convert(privacyType));
            return revokeCommand;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps the number to a PrivacyType by declaration index: 0 gives the first constant, and a
     * number at or past the count of constants gives null. A missing privacy key reads as 0.
     */
    private static BaseMessage.PrivacyType convert(int type) {
        BaseMessage.PrivacyType[] values = BaseMessage.PrivacyType.values();
        if (type >= values.length) {
            return null;
        }

        return values[type];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.revokeStoreId);
        dest.writeString(this.revokeMessageId);
    }

    protected RevokeCommand(Parcel in) {
        super(in);
        this.revokeStoreId = in.readLong();
        this.revokeMessageId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RevokeCommand> CREATOR = new Parcelable.Creator<RevokeCommand>() {
        @Override
        public RevokeCommand createFromParcel(Parcel source) {
            return new RevokeCommand(source);
        }

        @Override
        public RevokeCommand[] newArray(int size) {
            return new RevokeCommand[size];
        }
    };
}
