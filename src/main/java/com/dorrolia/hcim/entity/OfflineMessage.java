/*
 * Parses one batch of offline data into group and private message sessions, group and private
 * command sessions, and a flat message list. fill reads protocol and receiver first and passes
 * them to every nested parse, so each session and message is decoded with the batch's protocol.
 * fillList returns null for a null or empty array and otherwise parses each element separately, so
 * batches in one array can differ in protocol.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineMessage {

    private String protocol;
    private String dateTag;
    private String receiver;
    private List<HistorySession> groupSessions;
    private List<HistorySession> privateSessions;
    private List<HistorySession> groupCommands;
    private List<HistorySession> privateCommands;
    private List<HistoryMessage> historyRevokes;

    public static OfflineMessage fill(JSONObject jsonObj) {
        OfflineMessage his = new OfflineMessage();
        // These two keys must be read before the lists below, which get the values through the
        // getters. Reading them later would parse every list with a null protocol and receiver. A
        // missing protocol also leaves null, which HistoryMessage treats as non-qim, keeping
        // content as raw text.
        if (!jsonObj.isNull("protocol")) {
            his.setProtocol(jsonObj.optString("protocol"));
        }
        if (!jsonObj.isNull("dateTag")) {
            his.setDateTag(jsonObj.optString("dateTag"));
        }
        if (!jsonObj.isNull("receiver")) {
            his.setReceiver(jsonObj.optString("receiver"));
        }
        if (!jsonObj.isNull("groupMessages")) {
            JSONArray array = jsonObj.optJSONArray("groupMessages");
            his.setGroupSessions(HistorySession.fillList(array, his.getProtocol(), his.getReceiver()));
        }
        if (!jsonObj.isNull("privateMessages")) {
            JSONArray array = jsonObj.optJSONArray("privateMessages");
            his.setPrivateSessions(HistorySession.fillList(array, his.getProtocol(), his.getReceiver()));
        }
        // Command sessions go through the same HistorySession parser as message sessions. A
        // command entry's message array therefore follows the batch protocol, while its command
        // array goes to HistoryCommand with the fixed qim protocol.
        if (!jsonObj.isNull("groupCommands")) {
            JSONArray array = jsonObj.optJSONArray("groupCommands");
            his.setGroupCommands(HistorySession.fillList(array, his.getProtocol(), his.getReceiver()));
        }
        if (!jsonObj.isNull("privateCommands")) {
            JSONArray array = jsonObj.optJSONArray("privateCommands");
            his.setPrivateCommands(HistorySession.fillList(array, his.getProtocol(), his.getReceiver()));
        }
        // The messages key fills historyRevokes directly with HistoryMessage objects, not wrapped
        // in sessions. Unlike the session lists, an empty array here gives an empty list rather
        // than null.
        if (!jsonObj.isNull("messages")) {
            JSONArray array = jsonObj.optJSONArray("messages");
            his.setHistoryRevokes(HistoryMessage.fillList(array, his.getProtocol(), his.getReceiver()));
        }
        return his;
    }

    public static List<OfflineMessage> fillList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<OfflineMessage> list = new ArrayList<OfflineMessage>();
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject jsObj = array.optJSONObject(i);
            list.add(fill(jsObj));
        }
        return list;
    }

    public String getProtocol() {
        return protocol;
    }

    public OfflineMessage setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getDateTag() {
        return dateTag;
    }

    public OfflineMessage setDateTag(String dateTag) {
        this.dateTag = dateTag;
        return this;
    }

    public String getReceiver() {
        return receiver;
    }

    public OfflineMessage setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public List<HistorySession> getGroupSessions() {
        return groupSessions;
    }

    public OfflineMessage setGroupSessions(List<HistorySession> groupSessions) {
        this.groupSessions = groupSessions;
        return this;
    }

    public List<HistorySession> getPrivateSessions() {
        return privateSessions;
    }

    public OfflineMessage setPrivateSessions(List<HistorySession> privateSessions) {
        this.privateSessions = privateSessions;
        return this;
    }

    public List<HistoryMessage> getHistoryRevokes() {
        return historyRevokes;
    }

    public OfflineMessage setHistoryRevokes(List<HistoryMessage> historyRevokes) {
        this.historyRevokes = historyRevokes;
        return this;
    }

    public List<HistorySession> getGroupCommands() {
        return groupCommands;
    }

    public OfflineMessage setGroupCommands(List<HistorySession> groupCommands) {
        this.groupCommands = groupCommands;
        return this;
    }

    public List<HistorySession> getPrivateCommands() {
        return privateCommands;
    }

    public OfflineMessage setPrivateCommands(List<HistorySession> privateCommands) {
        this.privateCommands = privateCommands;
        return this;
    }
}
