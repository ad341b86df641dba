package com.dorrolia.hcim.connector;

import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.encode.EncoderUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The 12-byte header of a data frame: MAGIC, the business as two bytes, a reserved byte, the body
 * length as a 4-byte big-endian int and 4 check bytes, the last 4 bytes of the body's MD5.
 */
public class Spell extends Mana {
    public static final int LENGTH = 12;
    public static final int CHECK_LENGTH = 4;

    private final ByteBuffer header;

    private Spell(byte[] bytes) {
        this.header = ByteBuffer.wrap(bytes);
    }

    /**
     * Takes a received header as it is.
     */
    public static Spell parse(byte[] bytes) {
        // Copies the first 12 bytes and pads a shorter input with zeros, so the caller's array is
        // never changed.
        return new Spell(Arrays.copyOf(bytes, LENGTH));
    }

    public static Spell build(int business, int bodyLength, byte[] bodyMd5) {
        byte[] bytes = new byte[LENGTH];
        bytes[0] = MAGIC;
        Spell spell = new Spell(bytes);
        // The business is cut to 16 bits and read back unsigned, so 3 stays 3 and 70000 becomes
        // 4464.
        spell.header.putShort(1, (short) business);
        spell.setBodyLength(bodyLength);
        // bodyMd5 must hold at least 4 bytes; for a 16-byte MD5, its bytes 12 to 15 become header
        // bytes 8 to 11.
        System.arraycopy(bodyMd5, bodyMd5.length - CHECK_LENGTH, bytes, LENGTH - CHECK_LENGTH, CHECK_LENGTH);
        return spell;
    }

    /**
     * The header of a text body; its length counts the text's characters, so callers sending
     * other than ASCII set the byte count with setBodyLength.
     */
    public static Spell getDefault(int business, String text) {
        // For "é" the length is 1, but the UTF-8 body is 2 bytes.
        return build(business, text.length(), EncoderUtils.encodeMD5Byte(text.getBytes(StandardCharsets.UTF_8)));
    }

    public void setBodyLength(int bodyLength) {
        header.putInt(4, bodyLength);
    }

    public int getBusiness() {
        return header.getShort(1) & 0xffff;
    }

    public int getBodyLength() {
        return header.getInt(4);
    }

    public byte[] getBodyCheck() {
        return Arrays.copyOfRange(header.array(), LENGTH - CHECK_LENGTH, LENGTH);
    }

    @Override
    public byte[] toByteArray() {
        // A copy, so a caller cannot change this header through it.
        return header.array().clone();
    }

    @Override
    public String toStream() {
        // ISO-8859-1 maps each byte to exactly one char, so the string keeps all 12 bytes
        // unchanged.
        return new String(toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Override
    public String toString() {
        return HCTools.toString(toByteArray());
    }
}
