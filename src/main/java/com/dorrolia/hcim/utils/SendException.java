package com.dorrolia.hcim.utils;

import com.dorrolia.hcim.core.im.SendCode;

/**
 * A send that failed with the given code.
 */
public class SendException extends RuntimeException {
    private final SendCode code;

    public SendException(SendCode code) {
        // The message is the code name, a colon and the code's text; the code must not be null.
        super(code.name() + ": " + code.getMessage());
        this.code = code;
    }

    public SendCode getCode() {
        return code;
    }
}
