/*
 * Builds a receipt request element in the receipts namespace whose type attribute holds the number
 * given to the constructor.
 */
package com.dorrolia.nexus.packet;

public class XmlMessageRequest implements PacketExtension {

	public static final String ELEMENT = "request";

	private long type;
	
	public XmlMessageRequest(long type) {
		this.type = type;
	}

	public String toXML() {
		// Attributes are single-quoted, so type 2 gives <request xmlns='urn:xmpp:receipts'
		// type='2'/>.
		return "<" + ELEMENT + " xmlns='urn:xmpp:receipts' type='" + type + "'/>";
	}

	public long getType() {
		return type;
	}
	
	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return "urn:xmpp:receipts";
	}

}
