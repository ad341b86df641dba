/*
 * Buffered stream that writes connector packets and logs each one. Text sent through
 * writeWithHeader gets a Spell header only when the new-port flag is set, while Mana objects are
 * written as their own byte form. Neither method flushes; both only fill the buffer, and both
 * print and swallow any exception.
 */
package com.dorrolia.hcim.connector;

import com.dorrolia.hcim.utils.CodeUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.norlelor.video.lib.framework.core.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class ConnectorOutputStream extends BufferedOutputStream {
    private boolean isNewPort;

    public ConnectorOutputStream(OutputStream out, boolean isNewPort) {
        super(out);
        this.isNewPort = isNewPort;
    }

    public ConnectorOutputStream(OutputStream out, int size, boolean isNewPort) {
        super(out, size);
        this.isNewPort = isNewPort;
    }

    /**
     * Writes the text as UTF-8, prefixed with a header of action 1 when using the new port.
     * @param text text
     */

    public void writeWithHeader(String text) {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            if (isNewPort) {
                Spell spell = Spell.getDefault(1, text);
                // The length is the UTF-8 byte count, not the character count: "é" counts as 2.
                spell.setBodyLength(bytes.length);

                bytes = HCTools.mergeByteArray(spell.toByteArray(), bytes);
            }
            write(bytes);

            LogUtils.i("CONNECTOR", "Sent(" + bytes.length + "): " + HCTools.toString(bytes));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void write(Mana mana) {
        try {
            byte[] bytes = mana.toByteArray();
            if (mana instanceof Arcane) {
                Spell spell = ((Arcane) mana).getSpell();
                // Runs after the bytes are built but before any of them are written.
                CodeUtils.checkNotNull(spell);
            }

            write(bytes);

            // Logs through mana.toString() instead of formatting the byte array.
            LogUtils.i("CONNECTOR", "Sent(" + bytes.length + "): " + mana.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
