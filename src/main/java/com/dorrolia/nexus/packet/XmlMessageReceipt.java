/*
 * Builds the XML text for a delivery receipt: a self-closing received element in the receipts
 * namespace that carries the message id, plus store id, group id and type when they are set. Only
 * the message id is given to the constructor. Each setter returns the same object, so the optional
 * values can be chained after construction. The read, send and overall totals are stored and can
 * be read back, but toXML never writes them.
 */
package com.dorrolia.nexus.packet;

import android.text.TextUtils;

public class XmlMessageReceipt implements PacketExtension {

	public static final String NAMESPACE = "urn:xmpp:receipts";

	public static final String ELEMENT = "received";

	private String receiptMessageId;

	private String receiptGroupId;

	private long receiptStoreId;

	private long readTotal;

	private long sendTotal;

	private long receiptType;

	private long total;

	public XmlMessageReceipt(String messageId) {
		this.receiptMessageId = messageId;
	}

	public String getMessageId() {
		return receiptMessageId;
	}
	
	public long getStoreId() {
		return receiptStoreId;
	}

	public XmlMessageReceipt setStoreId(long storeId) {
		this.receiptStoreId = storeId;
		return this;
	}

	public long getSendTotal() {
		return sendTotal;
	}

	public XmlMessageReceipt setSendTotal(long total) {
		this.sendTotal = total;
		return this;
	}

	public long getReadTotal() {
		return readTotal;
	}

	public XmlMessageReceipt setReadTotal(long total) {
		this.readTotal = total;
		return this;
	}

	public long getReceiptType() {
		return receiptType;
	}

	public XmlMessageReceipt setReceiptType(long type) {
		this.receiptType = type;
		return this;
	}


	public String getReceiptGroupId() {
		return receiptGroupId;
	}

	public XmlMessageReceipt setReceiptGroupId(String groupId) {
		this.receiptGroupId = groupId;
		return this;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\"");
		// For example, messageId "m1" with storeId 5 and nothing else set gives <received
		// xmlns="urn:xmpp:receipts" messageid="m1" storeId="5"/>.
		buf.append(" messageid=\"").append(getMessageId()).append("\"");
		// A store id or type of zero counts as unset, so that attribute is left out.
		if (getStoreId() != 0) {
			buf.append(" storeId=\"").append(getStoreId()).append("\"");
		}
		// TextUtils.isEmpty is true for both null and "", so gid is left out in either case.
		if (!TextUtils.isEmpty(getReceiptGroupId())) {
			buf.append(" gid=\"").append(getReceiptGroupId()).append("\"");
		}
		if (getReceiptType() != 0) {
			buf.append(" type=\"").append(getReceiptType()).append("\"");
		}

		buf.append("/>");
		return buf.toString();

	}

	public long getTotal() {
		return total;
	}

	public XmlMessageReceipt setTotal(long total) {
		this.total = total;
		return this;
	}

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return NAMESPACE;
	}



}
