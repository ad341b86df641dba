/*
 * Groups the history of one conversation, identified by gid or uid, together with its messages and
 * commands parsed from server JSON. fill first copies the scalar keys that are present. It then
 * hands the message array to HistoryMessage.fillList with the caller's protocol and the command
 * array to HistoryCommand.fillList. fillList returns null for a null or empty array and otherwise
 * builds one session per element, all with the same protocol and receiver.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistorySession {

    private long groupId;
    private long number;
    private long maxStoreId;
    private long userId;
    private long viewedId;
    private String businessType;
    private List<HistoryMessage> historyMessageList;
    private List<HistoryCommand> historyCommandList;

    public static HistorySession fill(JSONObject jsonObj, String protocol, String receiver) {
        HistorySession his = new HistorySession();
        // The JSON keys differ from the field names here: num fills number and max_store_id fills
        // maxStoreId.
        if (!jsonObj.isNull("num")) {
            his.setNumber(jsonObj.optLong("num"));
        }
        if (!jsonObj.isNull("max_store_id")) {
            his.setMaxStoreId(jsonObj.optLong("max_store_id"));
        }
        if (!jsonObj.isNull("viewedId")) {
            his.setViewedId(jsonObj.optLong("viewedId"));
        }
        if (!jsonObj.isNull("gid")) {
            his.setGroupId(jsonObj.optLong("gid"));
        }
        if (!jsonObj.isNull("uid")) {
            his.setUserId(jsonObj.optLong("uid"));
        }
        if (!jsonObj.isNull("businessType")) {
            his.setBusinessType(jsonObj.optString("businessType"));
        }
        // optJSONArray returns null when the value is not an array, and HistoryMessage.fillList
        // then returns null, so historyMessageList stays null. An empty array instead gives an
        // empty list.
        if (!jsonObj.isNull("message")) {
            JSONArray array = jsonObj.optJSONArray("message");
            his.setHistoryMessageList(HistoryMessage.fillList(array, protocol, receiver));
        }
        if (!jsonObj.isNull("command")) {
            JSONArray array = jsonObj.optJSONArray("command");
            // commands are always parsed as qim protocol
            his.setHistoryCommandList(HistoryCommand.fillList(array, "qim", receiver));
        }
        return his;
    }

    /**
     * The protocol passed here affects only the message lists; command lists keep the fixed
     * protocol chosen in fill.
     */
    public static List<HistorySession> fillList(JSONArray array, String protocol, String receiver) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<HistorySession> list = new ArrayList<HistorySession>();
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject jsObj = array.optJSONObject(i);
            list.add(fill(jsObj, protocol, receiver));
        }
        return list;
    }

    public long getGroupId() {
        return groupId;
    }

    public HistorySession setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public List<HistoryMessage> getHistoryMessageList() {
        return historyMessageList;
    }

    public HistorySession setHistoryMessageList(List<HistoryMessage> historyMessageList) {
        this.historyMessageList = historyMessageList;
        return this;
    }

    /**
     * Creates the list on first use, so it works both on sessions whose message key was absent and
     * on sessions filled from JSON. It appends to the same list that getHistoryMessageList
     * returns, so a list handed to setHistoryMessageList is changed in place.
     */
    public HistorySession addHistoryMessage(HistoryMessage message) {
        if (historyMessageList == null) {
            historyMessageList = new ArrayList<>();
        }
        historyMessageList.add(message);
        return this;
    }

    public long getMaxStoreId() {
        return maxStoreId;
    }

    public HistorySession setMaxStoreId(long maxStoreId) {
        this.maxStoreId = maxStoreId;
        return this;
    }

    public long getNumber() {
        return number;
    }

    public HistorySession setNumber(long number) {
        this.number = number;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public HistorySession setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public long getViewedId() {
        return viewedId;
    }

    public HistorySession setViewedId(long viewedId) {
        this.viewedId = viewedId;
        return this;
    }

    public String getBusinessType() {
        return businessType;
    }

    public HistorySession setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    public List<HistoryCommand> getHistoryCommandList() {
        return historyCommandList;
    }

    public HistorySession setHistoryCommandList(List<HistoryCommand> historyCommandList) {
        this.historyCommandList = historyCommandList;
        return this;
    }
}
