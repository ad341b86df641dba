/*
 * Parses a receipt record into a group id, a user id, a list of ReceiptCount and a ReceiptMember.
 * fill copies each key that is present. fillList returns null for a null or empty array and
 * otherwise maps each element through fill.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryReceipt {

    private long groupId;
    private long userId;
    private List<ReceiptCount> receiptCountList;
    private ReceiptMember receiptMember;

    public static HistoryReceipt fill(JSONObject jsonObj) {
        HistoryReceipt his = new HistoryReceipt();
        if (!jsonObj.isNull("gid")) {
            his.setGroupId(jsonObj.optLong("gid"));
        }
        if (!jsonObj.isNull("uid")) {
            his.setUserId(jsonObj.optLong("uid"));
        }
        // groupReceipt and privateReceipt both fill the same receiptCountList, and privateReceipt
        // is read second. When both keys are present, the private list therefore replaces the
        // group one. Each value is read as a JSON object, not an array, and handed whole to
        // ReceiptCount.fillList.
        if (!jsonObj.isNull("groupReceipt")) {
            JSONObject array = jsonObj.optJSONObject("groupReceipt");
            his.setReceiptCountList(ReceiptCount.fillList(array));
        }
        if (!jsonObj.isNull("privateReceipt")) {
            JSONObject array = jsonObj.optJSONObject("privateReceipt");
            his.setReceiptCountList(ReceiptCount.fillList(array));
        }
        // Member details are read only from the group form; no private counterpart of this key is
        // read here.
        if (!jsonObj.isNull("groupReceiptMembers")) {
            JSONObject object = jsonObj.optJSONObject("groupReceiptMembers");
            his.setReceiptMember(ReceiptMember.fill(object));
        }
        return his;
    }

    public static List<HistoryReceipt> fillList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<HistoryReceipt> list = new ArrayList<HistoryReceipt>();
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject jsObj = array.optJSONObject(i);
            list.add(fill(jsObj));
        }
        return list;
    }

    public long getGroupId() {
        return groupId;
    }

    public HistoryReceipt setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public List<ReceiptCount> getReceiptCountList() {
        return receiptCountList;
    }

    public HistoryReceipt setReceiptCountList(List<ReceiptCount> receiptCountList) {
        this.receiptCountList = receiptCountList;
        return this;
    }

    public long getUserId() {
        return userId;
    }

    public HistoryReceipt setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public ReceiptMember getReceiptMember() {
        return receiptMember;
    }

    public HistoryReceipt setReceiptMember(ReceiptMember receiptMember) {
        this.receiptMember = receiptMember;
        return this;
    }
}
