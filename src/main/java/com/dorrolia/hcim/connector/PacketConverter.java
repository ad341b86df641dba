/*
 * Adapts a Mana entity to the NEXUS Packet type: toXML returns the entity's toStream text, or null
 * when no entity was given, and toMana returns the same entity.
 */
package com.dorrolia.hcim.connector;

import com.dorrolia.nexus.packet.Packet;

/**
 * 基于 NEXUS 的数据包抽象
 * 这里是用于对 Mana 实体的转换转接器
 */
public class PacketConverter extends Packet {
    private final Mana mana;

    public PacketConverter(Mana mana) {
        this.mana = mana;
    }

    public Mana getMana() {
        return mana;
    }

    @Override
    public String toXML() {
        if (mana != null) return mana.toStream();
        return null;
    }

    @Override
    public Mana toMana() {
        return mana;
    }
}
