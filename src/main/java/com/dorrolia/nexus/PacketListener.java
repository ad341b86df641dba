/*
 * Callback interface that receives a single Packet through processPacket.
 */
package com.dorrolia.nexus;

import com.dorrolia.nexus.packet.Packet;

public interface PacketListener {

    void processPacket(Packet packet);

}
