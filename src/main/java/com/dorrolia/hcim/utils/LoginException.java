package com.dorrolia.hcim.utils;

/**
 * Login parameters that cannot be sent.
 */
public class LoginException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public LoginException(String message) {
        super(message);
    }
}
