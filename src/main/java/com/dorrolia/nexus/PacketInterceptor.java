/*
 * Callback interface that receives a single Packet through interceptPacket.
 */
package com.dorrolia.nexus;

import com.dorrolia.nexus.packet.Packet;

public interface PacketInterceptor {

    void interceptPacket(Packet packet);

}
