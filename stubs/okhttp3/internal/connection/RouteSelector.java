/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3.internal.connection;

import java.util.List;
import java.util.NoSuchElementException;

import okhttp3.Route;

public final class RouteSelector {
    /** The routes of one host, handed out in order; next() may be called from several threads. */
    public static final class Selection {
        private final List<Route> routes;
        private int nextRouteIndex;

        public Selection(List<Route> routes) {
            this.routes = routes;
        }

        public synchronized boolean hasNext() {
            return nextRouteIndex < routes.size();
        }

        /**
         * This is synchronized here, unlike OkHttp's Selection.
         */
        public synchronized Route next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return routes.get(nextRouteIndex++);
        }
    }
}
