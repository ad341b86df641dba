/*
 * Fixed three-byte heartbeat packet, MAGIC followed by two zero bytes, returned as the same static
 * array on every toByteArray call.
 */
package com.dorrolia.hcim.connector;

import com.dorrolia.hcim.utils.HCTools;

class ConnectorHeartbeat extends Mana {
    private static final byte[] DATA = new byte[]{
            MAGIC, 0, 0
    };

    @Override
    public String toStream() {
        try {
            // Decodes the bytes as UTF-8 and falls back to an empty string if that fails.
            return new String(toByteArray(), CHARSET_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public byte[] toByteArray() {
        return DATA;
    }

    @Override
    public String toString() {
        return HCTools.toString(toByteArray());
    }
}
