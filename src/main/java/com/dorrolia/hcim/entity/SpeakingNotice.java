package com.dorrolia.hcim.entity;

/**
 * The peer is recording a voice message.
 */
public class SpeakingNotice extends BaseNotice {
    public SpeakingNotice() {
        // Carries no body; the notice type alone is the message.
        super("");
    }
}
