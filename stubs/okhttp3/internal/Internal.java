/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3.internal;

import okhttp3.ConnectionPool;
import okhttp3.internal.connection.RealConnection;

/** Reaches package-private pool members from other packages; set when ConnectionPool loads. */
public abstract class Internal {
    public static Internal instance;

    public abstract void put(ConnectionPool pool, RealConnection connection);
}
