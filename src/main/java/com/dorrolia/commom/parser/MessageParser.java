package com.dorrolia.commom.parser;

import com.dorrolia.commom.data.PushMessageEntity;

/**
 * Reads a push payload into its entity; channels whose payloads are wrapped override this.
 */
public class MessageParser {

    /**
     * The whole payload is taken as the entity's source text.
     */
    public PushMessageEntity parseMessageEntity(String message) {
        return new PushMessageEntity(message);
    }
}
