/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3.internal.connection;

import java.io.IOException;

/** A route could not be connected. */
public final class RouteException extends RuntimeException {
    public RouteException(IOException cause) {
        super(cause);
    }

    /**
     * This holds only one cause; OkHttp also tracks the first.
     */
    public IOException getLastConnectException() {
        return (IOException) getCause();
    }
}
