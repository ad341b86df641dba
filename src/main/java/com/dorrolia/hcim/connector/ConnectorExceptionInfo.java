/*
 * Contract pairing a readable message with an exception a caller can throw.
 */
package com.dorrolia.hcim.connector;

public interface ConnectorExceptionInfo {

    Exception getThrowableException();

    String getMessage();

}
