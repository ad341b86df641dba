package com.dorrolia.hcim.entity;

/**
 * The same account logged in elsewhere in a way that ends this session; the error info is what
 * the server sent.
 */
public class ConflictError extends BaseError {

    public static ConflictError parse(String message) {
        ConflictError error = new ConflictError();
        // The server's message is kept unparsed as the error info.
        error.setErrorInfo(message);
        return error;
    }
}
