package com.dorrolia.nexus;

/**
 * Told when a connection is first set up.
 */
public interface NexusCreationListener {

    /**
     * Creation listeners sit in one static set shared by every connection.
     */
    void connectionCreated(Nexus connection);
}
