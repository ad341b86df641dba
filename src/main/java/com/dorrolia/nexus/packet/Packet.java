package com.dorrolia.nexus.packet;

import com.dorrolia.hcim.connector.Mana;

/**
 * What the writer sends: a framed entity (toMana) or, when it has none, XML text.
 */
public abstract class Packet {
    private static long nextId;
    /**
     * Ids run "nx1", "nx2", … in creation order within the process; the lock keeps them unique
     * across threads.
     */
    private final String packetId = "nx" + nextId();

    private static synchronized long nextId() {
        return ++nextId;
    }

    public String getPacketID() {
        return packetId;
    }

    public abstract String toXML();

    public Mana toMana() {
        return null;
    }
}
