/*
 * Conversation summary parsed from a JSON object: chat id and type, viewed and maximum store ids,
 * business type, last session time and a list of HistoryMessage entries. fill copies each present,
 * non-null key and hands the message array to fillList, which turns each element into a
 * HistoryMessage. The protocol name passed to fill reaches every HistoryMessage.fill call.
 */
package com.dorrolia.hcim.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Conversation {

    private long chatId;
    private String chatType;
    private long viewedId;
    private long max_store_id;
    private String businessType;
    private long lastSessionTime;
    private List<HistoryMessage> message;

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public long getViewedId() {
        return viewedId;
    }

    public void setViewedId(long viewedId) {
        this.viewedId = viewedId;
    }

    public long getMax_store_id() {
        return max_store_id;
    }

    public void setMax_store_id(long max_store_id) {
        this.max_store_id = max_store_id;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public long getLastSessionTime() {
        return lastSessionTime;
    }

    public void setLastSessionTime(long lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    public List<HistoryMessage> getMessage() {
        return message;
    }

    public void setMessage(List<HistoryMessage> message) {
        this.message = message;
    }

    public static Conversation fill(JSONObject jsonObject, String defaultProtocol) {
        Conversation conversation = new Conversation();

        // Keys that are absent or JSON null leave the field at 0 or null, so callers cannot tell a
        // missing id from a zero one.
        if (!jsonObject.isNull("chatId")) {
            conversation.setChatId(jsonObject.optLong("chatId"));
        }

        if (!jsonObject.isNull("chatType")) {
            conversation.setChatType(jsonObject.optString("chatType"));
        }

        if (!jsonObject.isNull("viewedId")) {
            conversation.setViewedId(jsonObject.optLong("viewedId"));
        }

        if (!jsonObject.isNull("max_store_id")) {
            conversation.setMax_store_id(jsonObject.optLong("max_store_id"));
        }

        if (!jsonObject.isNull("businessType")) {
            conversation.setBusinessType(jsonObject.optString("businessType"));
        }

        if (!jsonObject.isNull("lastSessionTime")) {
            conversation.setLastSessionTime(jsonObject.optLong("lastSessionTime"));
        }

        if (!jsonObject.isNull("message")) {
            // optJSONArray gives null when message is not an array, and fillList then returns
            // null.
            conversation.setMessage(fillList(jsonObject.optJSONArray("message"), defaultProtocol));
        }
        return conversation;
    }

    public static List<HistoryMessage> fillList(JSONArray jsonArray, String defaultProtocol) {
        // Returns null, not an empty list, for both a null and an empty array, so getMessage can
        // be null even after fill.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<HistoryMessage> mList = new ArrayList<>();
        // An empty or null protocol defaults to xmpp; e.g. fillList(array, "") parses every entry
        // as xmpp.
        if (TextUtils.isEmpty(defaultProtocol)) {
            defaultProtocol = "xmpp";
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // A null uuid is passed; optJSONObject yields null for an element that is not an
            // object, and that null is handed on as is.
            mList.add(HistoryMessage.fill(jsonArray.optJSONObject(i), defaultProtocol, null));
        }
        return mList;
    }
}
