/*
 * Represents a receipt as a message of type RECEIPT whose body is the JSON built by toJson from
 * the receipt id, store id, status and group id. The totals are held on the object but are not
 * part of that body.
 */
package com.dorrolia.hcim.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptMessage extends BaseMessage {

    private String receiptMessageId;
    private long receiptStoreId;
    private long sendTotal;
    private long readTotal;
    private String receiptGroupId;
    private long total;

    public ReceiptMessage(long type, String receiptMessageId, long receiptStoreId) {
        // The cast selects the String overload of the BaseMessage constructor; the receipt type is
        // then stored in the inherited receiptType field.
        super((String) null);
        this.type = Type.RECEIPT;

        this.receiptType = type;
        this.receiptMessageId = receiptMessageId;
        this.receiptStoreId = receiptStoreId;
    }

    @Override
    public String getBody() {
        // The body is rebuilt from the fields on every call, so it reflects the latest setter
        // values.
        return toJson();
    }

    @Override
    public ReceiptMessage setBody(String body) {
        return null;
    }

    public String getReceiptMessageId() {
        return receiptMessageId;
    }

    public long getReceiptStoreId() {
        return receiptStoreId;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public ReceiptMessage setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public ReceiptMessage setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public String getReceiptGroupId() {
        return receiptGroupId;
    }

    public ReceiptMessage setReceiptGroupId(String receiptGroupId) {
        this.receiptGroupId = receiptGroupId;
        return this;
    }

    public long getTotal() {
        return total;
    }

    public ReceiptMessage setTotal(long total) {
        this.total = total;
        return this;
    }

    /**
     * messageStatus carries receiptType; a null message id or group id leaves that key out, since
     * org.json's put removes the mapping for a null value.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageId", this.receiptMessageId);
            jsonObject.put("storeId", this.receiptStoreId);
            jsonObject.put("messageStatus", this.receiptType);
            jsonObject.put("gid", this.receiptGroupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
