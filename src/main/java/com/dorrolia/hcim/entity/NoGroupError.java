/*
 * Builds a BaseError subclass from a JSON string that carries a message id and a group id.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NoGroupError extends BaseError {

    private String messageId;
    private String gid;

    /**
     * The message id key is lowercase messageid, and optString yields an empty string for a
     * missing key. If the text is not valid JSON, the error is logged and the object is returned
     * with both fields null. The declared return type is BaseError, so reaching the getters needs
     * a cast.
     */
    public static BaseError parse(String message) {
        NoGroupError noGroupError = new NoGroupError();
        try {
            JSONObject jsonObject = new JSONObject(message);
            noGroupError.setMessageId(jsonObject.optString("messageid"));
            noGroupError.setGroupId(jsonObject.optString("gid"));
        } catch (JSONException e) {
            L.e("NoGroupError parse", e);
        }
        return noGroupError;
    }

    public String getMessageId() {
        return messageId;
    }

    public NoGroupError setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getGroupId() {
        return gid;
    }

    public NoGroupError setGroupId(String gid) {
        this.gid = gid;
        return this;
    }

    @Override
    public String toString() {
        return "NoGroupError{"
                + "messageId='" + messageId + '\''
                + ", gid='" + gid + '\''
                + '}';
    }
}
