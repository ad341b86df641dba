/*
 * Turns a JSON error payload into a BaseError subclass that holds a message id and a group id,
 * both kept as strings.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NotInGroupError extends BaseError {

    private String messageId;
    private String gid;

    /**
     * Reads the lowercase messageid and gid keys with optString, which gives an empty string when
     * a key is missing. Invalid JSON is logged and an instance with null fields is still returned,
     * so the result is never null.
     */
    public static NotInGroupError parse(String message) {
        NotInGroupError notInGroupError = new NotInGroupError();
        try {
            JSONObject jsonObject = new JSONObject(message);
            notInGroupError.setMessageId(jsonObject.optString("messageid"));
            notInGroupError.setGroupId(jsonObject.optString("gid"));
        } catch (JSONException e) {
            L.e("NotInGroupError parse", e);
        }
        return notInGroupError;
    }

    public String getMessageId() {
        return messageId;
    }

    public NotInGroupError setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getGroupId() {
        return gid;
    }

    public NotInGroupError setGroupId(String gid) {
        this.gid = gid;
        return this;
    }

    @Override
    public String toString() {
        return "NotInGroupError{"
                + "messageId='" + messageId + '\''
                + ", gid='" + gid + '\''
                + '}';
    }
}
