/*
 * Groups receipt member ids by status from a JSON object whose keys are "0", "1" and "2": key 0
 * fills the init list, key 1 the send list and key 2 the read list. Each list stays null until its
 * first add, so a getter returns null when its key was absent, null, or held an empty array.
 */
package com.dorrolia.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类ReceiptMember的实现描述：回执人
 */
public class ReceiptMember {
    private List<Long> initStatusMember;
    private List<Long> readStatusMember;
    private List<Long> sendStatusMember;

    /**
     * For {"0":[5],"2":[7,8]}, the init list is [5], the read list is [7,8] and the send list
     * stays null; an element that is not a number is added as 0 by optLong.
     */
    public static ReceiptMember fill(JSONObject jsonObject) {
        ReceiptMember receiptMember = new ReceiptMember();

        if (!jsonObject.isNull("0")) {
            JSONArray array = jsonObject.optJSONArray("0");
            for (int i = 0; i < array.length(); ++i) {
                receiptMember.addInitStatusMember(array.optLong(i));
            }
        }

        if (!jsonObject.isNull("1")) {
            JSONArray array = jsonObject.optJSONArray("1");
            for (int i = 0; i < array.length(); ++i) {
                receiptMember.addSendStatusMember(array.optLong(i));
            }
        }

        if (!jsonObject.isNull("2")) {
            JSONArray array = jsonObject.optJSONArray("2");
            for (int i = 0; i < array.length(); ++i) {
                receiptMember.addReadStatusMember(array.optLong(i));
            }
        }

        return receiptMember;
    }

    public List<Long> getInitStatusMember() {
        return initStatusMember;
    }

    /**
     * Replaces the list with the caller's own object, so later addInitStatusMember calls append to
     * that same list.
     */
    public ReceiptMember setInitStatusMember(List<Long> initStatusMember) {
        this.initStatusMember = initStatusMember;
        return this;
    }

    /**
     * Creates the list lazily; ids are kept in arrival order and duplicates are not removed.
     */
    public ReceiptMember addInitStatusMember(long initStatusMember) {
        if (this.initStatusMember == null) {
            this.initStatusMember = new ArrayList<>();
        }
        this.initStatusMember.add(initStatusMember);
        return this;
    }

    public List<Long> getReadStatusMember() {
        return readStatusMember;
    }

    public ReceiptMember setReadStatusMember(List<Long> readStatusMember) {
        this.readStatusMember = readStatusMember;
        return this;
    }

    public ReceiptMember addReadStatusMember(long readStatusMember) {
        if (this.readStatusMember == null) {
            this.readStatusMember = new ArrayList<>();
        }
        this.readStatusMember.add(readStatusMember);
        return this;
    }

    public List<Long> getSendStatusMember() {
        return sendStatusMember;
    }

    public ReceiptMember setSendStatusMember(List<Long> sendStatusMember) {
        this.sendStatusMember = sendStatusMember;
        return this;
    }

    public ReceiptMember addSendStatusMember(long sendStatusMember) {
        if (this.sendStatusMember == null) {
            this.sendStatusMember = new ArrayList<>();
        }
        this.sendStatusMember.add(sendStatusMember);
        return this;
    }
}
