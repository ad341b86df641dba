package com.dorrolia.hcim.connector;

/**
 * The states of the reader's byte-level frame parser.
 */
public class StreamParser {

    /**
     * The constants follow the order in which a frame's bytes are read.
     */
    public enum Event {
        /** Waiting for Mana.MAGIC. */
        VOID_BYTE,
        /** Reading the two business bytes. */
        BUSINESS,
        /** Reading the rest of the 12-byte Spell. */
        HEADER,
        /** The first bytes of a body. */
        BODY_START,
        /** A body that continues in the next read. */
        BODY_REMAIN
    }
}
