package com.dorrolia.nexus.util.dns;

/**
 * A host and port to connect to, with the exception of the last failed attempt.
 */
public class HostAddress {
    private final String fqdn;
    private final int port;
    /**
     * Null until set; unlike host and port, it can change.
     */
    private Exception exception;

    public HostAddress(String fqdn, int port) {
        this.fqdn = fqdn;
        this.port = port;
    }

    public String getFQDN() {
        return fqdn;
    }

    public int getPort() {
        return port;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        // Host and port joined by a colon, e.g. "host:5333".
        return fqdn + ":" + port;
    }
}
