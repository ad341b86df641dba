/*
 * Carries a connection failure with an optional error condition and the underlying exception. The
 * cause is kept both as the standard Throwable cause and in wrappedThrowable.
 */
package com.dorrolia.nexus;

import com.dorrolia.nexus.packet.NexusError;

/**
 * A connection failure, with the error condition and the exception that caused it.
 */
public class NexusException extends Exception {
    private NexusError nexusError;
    private Throwable wrappedThrowable;

    public NexusException(String message, NexusError nexusError, Throwable wrappedThrowable) {
        super(message, wrappedThrowable);
        this.nexusError = nexusError;
        this.wrappedThrowable = wrappedThrowable;
    }

    /**
     * nexusError stays null in this form, so callers of getNexusError must allow for null.
     */
    public NexusException(Throwable wrappedThrowable) {
        super(wrappedThrowable);
        this.wrappedThrowable = wrappedThrowable;
    }

    public NexusError getNexusError() {
        return nexusError;
    }

    public Throwable getWrappedThrowable() {
        return wrappedThrowable;
    }
}
