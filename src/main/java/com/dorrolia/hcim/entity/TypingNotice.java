package com.dorrolia.hcim.entity;

/**
 * The peer is typing.
 */
public class TypingNotice extends BaseNotice {
    public TypingNotice() {
        // Carries no body; the notice type alone is the message.
        super("");
    }
}
