/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;

/** Idle keep-alive connections, taken out by the next call to the same host, port and scheme. */
public final class ConnectionPool {
    /**
     * Never evicts idle connections, unlike OkHttp, which closes them after five idle minutes.
     */
    private final Deque<RealConnection> connections = new ArrayDeque<>();

    static {
        Internal.instance = new Internal() {
            @Override
            public void put(ConnectionPool pool, RealConnection connection) {
                pool.put(connection);
            }
        };
    }

    synchronized void put(RealConnection connection) {
        connections.addFirst(connection);
    }

    synchronized RealConnection take(HttpUrl url) {
        for (Iterator<RealConnection> it = connections.iterator(); it.hasNext(); ) {
            RealConnection connection = it.next();
            HttpUrl routeUrl = connection.route().url();
            if (routeUrl.host().equals(url.host()) && routeUrl.port() == url.port()
                    && routeUrl.isHttps() == url.isHttps()) {
                it.remove();
                return connection;
            }
        }
        return null;
    }
}
