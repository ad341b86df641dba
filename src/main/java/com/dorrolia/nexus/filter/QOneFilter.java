package com.dorrolia.nexus.filter;

import com.dorrolia.hcim.proto.nano.ProtoPackets;

/**
 * Decides which received messages a collector takes.
 */
public interface QOneFilter {
    /**
     * Called once per collector for each received message; true keeps it.
     */
    boolean accept(ProtoPackets.QYOneMessage message);
}
