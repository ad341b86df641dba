package com.dorrolia.nexus;

/**
 * Told when a connection closes, normally or on an error, and of reconnection attempts.
 */
public interface NexusListener {

    void connectionClosed();

    /**
     * Called instead of connectionClosed when an error ended the connection.
     */
    void connectionClosedOnError(Throwable e);

    void reconnectingIn(int seconds);

    void reconnectionSuccessful();

    void reconnectionFailed(Exception e);
}
