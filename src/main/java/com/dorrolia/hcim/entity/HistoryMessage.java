/*
 * Holds one stored chat message read from a history JSON object, along with its store id, status,
 * date and several numeric counters. The static fill reads each known key only when it is present
 * and non-null, so an absent key leaves its field at the default of 0 or null. How the content key
 * is handled depends on the protocol argument: for "qim" it is decoded by CloudProtoMessageParser
 * into a BaseMessage, and otherwise the raw string is kept. fillList applies fill to each array
 * element, passing the same protocol and receiver to every one.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.connector.CloudProtoMessageParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryMessage {

    private String messageId;
    private long status;
    private long storeId;
    private String content;
    private long userId;
    private String type;
    private long date;
    private long sendTotal;
    private long readTotal;
    private long total;

    /**
     * Not set by fill; only setProtocol writes it, so a parsed message does not record which
     * protocol it was read with.
     */
    private String protocol;
    private BaseMessage baseMessage;

    private static final String PROTOCOL_QIM = "qim";

    /**
     * The content key fills exactly one of content and baseMessage. For protocol "qim",
     * baseMessage gets the parser's result and content stays null. For any other value, including
     * null, content gets the raw text and baseMessage stays null. receiver is used only in the qim
     * branch.
     */
    public static HistoryMessage fill(JSONObject jsonObj, String protocol, String receiver) {
        HistoryMessage his = new HistoryMessage();
        if (!jsonObj.isNull("content")) {
            String body = jsonObj.optString("content");
            if (PROTOCOL_QIM.equals(protocol)) {
                BaseMessage message = CloudProtoMessageParser.parse(body, receiver);
                his.setBaseMessage(message);
            } else {
                his.setContent(body);
            }
        }
        if (!jsonObj.isNull("uid")) {
            his.setUserId(jsonObj.optLong("uid"));
        }
        if (!jsonObj.isNull("type")) {
            his.setType(jsonObj.optString("type"));
        }
        if (!jsonObj.isNull("date")) {
            his.setDate(jsonObj.optLong("date"));
        }
        if (!jsonObj.isNull("storeId")) {
            his.setStoreId(jsonObj.optLong("storeId"));
        }
        if (!jsonObj.isNull("status")) {
            his.setStatus(jsonObj.optLong("status"));
        }
        if (!jsonObj.isNull("messageId")) {
            his.setMessageId(jsonObj.optString("messageId"));
        }
        if (!jsonObj.isNull("total")) {
            his.setTotal(jsonObj.optLong("total"));
        }
        if (!jsonObj.isNull("sendTotal")) {
            his.setSendTotal(jsonObj.optLong("sendTotal"));
        }
        if (!jsonObj.isNull("readTotal")) {
            his.setReadTotal(jsonObj.optLong("readTotal"));
        }
        return his;
    }

    public static List<HistoryMessage> fillList(JSONArray array, String receiver) {
        // Defaults the protocol to "xmpp", which takes the non-qim branch of fill, so content is
        // kept as raw text.
        return fillList(array, "xmpp", receiver);
    }

    public static List<HistoryMessage> fillList(JSONArray array, String protocol, String receiver) {
        // A null array gives null, but an empty array gives an empty list. The fillList methods of
        // HistoryParam, HistoryReceipt, HistorySession and OfflineMessage return null in both
        // cases.
        if (array == null) {
            return null;
        }
        List<HistoryMessage> list = new ArrayList<HistoryMessage>();
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject jsObj = array.optJSONObject(i);
            list.add(fill(jsObj, protocol, receiver));
        }
        return list;
    }

    public String getMessageId() {
        return messageId;
    }

    public HistoryMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public long getStatus() {
        return status;
    }

    public HistoryMessage setStatus(long status) {
        this.status = status;
        return this;
    }

    public long getStoreId() {
        return storeId;
    }

    public HistoryMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public HistoryMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public HistoryMessage setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    @Deprecated
    public String getType() {
        return type;
    }

    public HistoryMessage setType(String type) {
        this.type = type;
        return this;
    }

    public long getDate() {
        return date;
    }

    public HistoryMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public HistoryMessage setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public HistoryMessage setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public long getTotal() {
        return total;
    }

    public HistoryMessage setTotal(long total) {
        this.total = total;
        return this;
    }

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    public void setBaseMessage(BaseMessage baseMessage) {
        this.baseMessage = baseMessage;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
