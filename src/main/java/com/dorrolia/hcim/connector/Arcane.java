/*
 * Holds one framed packet, made of a Spell header and a raw body, plus two receive timestamps
 * recorded for it. Its byte form is the header's bytes followed by the body, and toString and
 * toStream both derive from that byte form.
 */
package com.dorrolia.hcim.connector;

import com.dorrolia.hcim.utils.HCTools;

public class Arcane extends Mana {
    private Spell spell;
    private byte[] body;

    private long recvTime;
    private long recvBodyEnd;

    public Arcane(Spell spell, byte[] body) {
        this.spell = spell;
        this.body = body;
    }

    public Arcane(byte[] body) {
        this.body = body;
    }

    public Spell getSpell() {
        return spell;
    }

    public Arcane setSpell(Spell spell) {
        this.spell = spell;
        return this;
    }

    public byte[] getBody() {
        return body;
    }

    public Arcane setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvBodyEnd(long recvBodyEnd) {
        this.recvBodyEnd = recvBodyEnd;
    }

    public long getRecvBodyEnd() {
        return recvBodyEnd;
    }

    /**
     * Returns a new two-element array on each call, receive time first and body-end time second;
     * both are 0 until set.
     */
    public long[] getRecvTimeArray(){
        return new long[]{
                recvTime, recvBodyEnd
        };
    }

    @Override
    public String toString() {
        return HCTools.toString(toByteArray());
    }

    @Override
    public String toStream() {
        return new String(toByteArray());
    }

    @Override
    public byte[] toByteArray() {
        try {
            // When no spell is set, as after the one-argument constructor, spell.toByteArray
            // throws, and an empty array is returned instead of a partial packet.
            return HCTools.mergeByteArray(spell.toByteArray(), body);
        } catch (Exception e){
            e.printStackTrace();
        }
        return new byte[0];
    }
}
