/*
 * Callback for each received Arcane; implementations may throw any exception.
 */
package com.dorrolia.hcim.connector;

public interface ArcaneListener {

    void onArcaneReceive(Arcane arcane) throws Exception;
}
