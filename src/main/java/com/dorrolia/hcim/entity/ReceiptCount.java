/*
 * Turns receipt statistics keyed by store id into ReceiptCount entries. fillList walks each key of
 * the object, and fill supplies totals for entries whose value is an object. The store id is taken
 * from the key after the value is parsed.
 */
package com.dorrolia.hcim.entity;

import com.dorrolia.hcim.utils.NumUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 类ReceiptCount的实现描述：回执统计
 */
public class ReceiptCount {
    //storeId
    private long storeId;
    /**
     * Set only in fillList when a store id maps to a bare number; entries built from objects keep
     * 0.
     */
    private long receiptType;
    // 已读的人数
    private long readTotal;
    // 送达的人数
    private long sendTotal;
    // 总人数
    private long total;


    /**
     * Reads only the three totals; storeId and receiptType are left at 0 for the caller to set.
     */
    public static ReceiptCount fill(JSONObject jsonObject) {
        ReceiptCount receiptCount = new ReceiptCount();
        if (!jsonObject.isNull("total")) {
            receiptCount.setTotal(jsonObject.optLong("total"));
        }

        if (!jsonObject.isNull("sendTotal")) {
            receiptCount.setSendTotal(jsonObject.optLong("sendTotal"));
        }

        if (!jsonObject.isNull("readTotal")) {
            receiptCount.setReadTotal(jsonObject.optLong("readTotal"));
        }
        return receiptCount;
    }

    /**
     * Returns null for a null or empty object. A JSON-object value yields totals via fill, and a
     * numeric value yields a receipt type with zero totals; null, string and array values are
     * skipped. For {"11":2,"12":{"total":5,"sendTotal":3,"readTotal":1}}, the list holds storeId
     * 11 with type 2, and storeId 12 with totals 5, 3 and 1.
     */
    public static List<ReceiptCount> fillList(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return null;
        }

        List<ReceiptCount> list = new ArrayList<>();
        // 1. store_id
        // store_id的值 == type
        // store_id的值 是 对象  type未知
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (jsonObject.isNull(key)) {
                continue;
            }

            Object object = jsonObject.opt(key);

            ReceiptCount receiptCount = null;
            if (object instanceof JSONObject) {
                receiptCount = fill((JSONObject) object);
            } else if (object instanceof Number) {
                long type = NumUtils.parseLong(object.toString());
                receiptCount = new ReceiptCount().setReceiptType(type);
            }

            if (receiptCount != null) {
                receiptCount.setStoreId(NumUtils.parseLong(key));
                list.add(receiptCount);
            }

        }
        return list;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public ReceiptCount setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public ReceiptCount setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public long getStoreId() {
        return storeId;
    }

    public ReceiptCount setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public long getReceiptType() {
        return receiptType;
    }

    public ReceiptCount setReceiptType(long receiptType) {
        this.receiptType = receiptType;
        return this;
    }

    public long getTotal() {
        return total;
    }

    public ReceiptCount setTotal(long total) {
        this.total = total;
        return this;
    }
}
