package com.dorrolia.nexus.packet;

/**
 * An XML extension element of a packet.
 */
public interface PacketExtension {

    String getElementName();

    String getNamespace();

    String toXML();
}
