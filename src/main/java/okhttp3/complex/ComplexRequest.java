/*
 * Coordinates several connection attempts racing for one call, with a static registry keyed by the
 * call's complexGid so other code can find the coordinator from a Call. createIfEnabled registers
 * an instance only when the assist approves the request, and destroy removes it and releases the
 * assist. During the race, getNextFreeRoute gives each thread a route no other thread has claimed,
 * checkConnectionCost rejects any connection that is not strictly faster than the best so far, and
 * pool records finished connections by route. execute runs a ComplexCall, returns the winning
 * route's connection to its pool and cancels every other recorded connection.
 */
package okhttp3.complex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteSelector;

public class ComplexRequest {
    /**
     * Shared by all calls; entries are removed only by destroy, so every instance registered here
     * needs a matching destroy.
     */
    private static final Map<Integer, ComplexRequest> cache = new ConcurrentHashMap<>();
    final RealCall originCall;
    final EventListener eventListener;
    public final ComplexAssist assist;
    /**
     * Starts at Long.MAX_VALUE so the first cost below it is accepted and becomes the bar for
     * later attempts.
     */
    private long minConnectTime = Long.MAX_VALUE;
    /**
     * Guarded by its own monitor; routes are added here but never removed.
     */
    private final List<Route> triedRoutes = new ArrayList<>();
    /**
     * Per thread, so each racing thread can later read back the route it claimed through
     * currentRoute().
     */
    private final ThreadLocal<Route> currentRoute = new ThreadLocal<>();
    private final ConcurrentHashMap<Route, RealConnection> connectedRoutes = new ConcurrentHashMap<>();
    private volatile boolean enableConnectFromPool = true;

    private ComplexRequest(RealCall call) {
        this.originCall = call;
        this.eventListener = call.eventListener();
        assist = ComplexConfig.getRequestAssist();
    }

    @Nullable
    public static ComplexRequest createIfEnabled(RealCall call) {
        // Built before the check because shouldEnableComplex asks this instance's assist.
        ComplexRequest complexRequest = new ComplexRequest(call);
        if (complexRequest.shouldEnableComplex(call.request())) {
            // Replaces any earlier entry with the same complexGid.
            cache.put(call.complexGid, complexRequest);
            return complexRequest;
        }
        return null;
    }

    @Nullable
    public static ComplexRequest get(Call call) {
        if (call instanceof RealCall) {
            // Only RealCall carries a complexGid, so any other Call type yields null.
            return cache.get(((RealCall) call).complexGid);
        }
        return null;
    }

    public void destroy() {
        cache.remove(originCall.complexGid);
        assist.release();
    }

    /**
     * Synchronized so the compare and update are one step across racing threads. Example: costs
     * 120, 80, 80 arrive in turn; 120 is accepted, 80 lowers the bar to 80, and the second 80
     * throws because an equal cost is not faster.
     */
    public synchronized void checkConnectionCost(Call call, Route route, long costMillis) {
        assist.log(call, route + " connect cost " + costMillis);
        // a connection that is not faster than the best one so far is rejected
        if (minConnectTime <= costMillis) {
            throw new ConnectSlowerException(route, minConnectTime, costMillis);
        } else {
            minConnectTime = costMillis;
        }
    }

    /**
     * The contains and add run under one lock, so two threads never claim the same route. Claimed
     * routes are skipped, and the unchecked NoRouteException is thrown once the selection has no
     * unclaimed route left.
     */
    public Route getNextFreeRoute(Call call, RouteSelector.Selection selection) {
        while (selection.hasNext()) {
            Route route = selection.next();
            synchronized (triedRoutes) {
                if (!triedRoutes.contains(route)) {
                    //lock route
                    triedRoutes.add(route);
                    //record now
                    currentRoute.set(route);
                    assist.log(call, "try route " + route);
                    return route;
                }
            }
        }
        throw new NoRouteException();
    }

    /**
     * Marks a route as tried without recording it as this thread's current route; a route already
     * present is not added twice.
     */
    public void tryRoute(Route route) {
        synchronized (triedRoutes) {
            if (!triedRoutes.contains(route)) {
                triedRoutes.add(route);
            }
        }
    }

    public Response execute() throws IOException {
        Response response = new ComplexCall(this).getResponse();
        // The response's route picks which recorded connection is kept; with no response or no
        // route, last is null.
        Route last = response == null ? null : response.route();
        try {
            if (last != null) {
                RealConnection connection = connectedRoutes.get(last);
                if (connection != null) {
                    ConnectionPool connectionPool = connection.connectionPool();
                    if (connectionPool != null) {
                        // The put is done while holding the pool's monitor.
                        synchronized (connectionPool) {
                            Internal.instance.put(connectionPool, connection);
                        }
                    }
                }
            }
        } finally {
            // Runs even if pooling throws; when last is null every recorded connection is
            // cancelled, since equals(null) is false.
            for (Map.Entry<Route, RealConnection> entry : connectedRoutes.entrySet()) {
                if (!entry.getKey().equals(last)) {
                    entry.getValue().cancel();
                }
            }
        }
        return response;
    }

    private boolean shouldEnableComplex(Request request) {
        return assist.shouldEnableComplex(request);
    }

    List<Route> getTriedRoutes() {
        synchronized (triedRoutes) {
            // Returns an unmodifiable copy, so callers can iterate without holding the lock while
            // other threads keep adding.
            return Collections.unmodifiableList(new ArrayList<>(triedRoutes));
        }
    }

    Route currentRoute() {
        return currentRoute.get();
    }

    public void pool(RealConnection connection) {
        if (connection != null) {
            // Keyed by route, so a later connection for the same route replaces the earlier map
            // entry.
            connectedRoutes.put(connection.route(), connection);
        }
    }

    public void close(Route route) {
        // A null route or one with no recorded connection does nothing.
        if (route != null) {
            RealConnection connection = connectedRoutes.get(route);
            if (connection != null) {
                connection.cancel();
            }
        }
    }

    void closeExcept(@Nullable Route route) {
        // Same cancelling rule as execute's finally block, but nothing is pooled; a null route
        // cancels every entry.
        assist.log(originCall, connectedRoutes.toString());
        for (Map.Entry<Route, RealConnection> entry : connectedRoutes.entrySet()) {
            if (!entry.getKey().equals(route)) {
                entry.getValue().cancel();
            }
        }
    }

    public boolean shouldConnectFromPool() {
        // Volatile, so a disable from one thread is seen by the others; this class offers no way
        // to turn it back on.
        return enableConnectFromPool;
    }

    public void disableConnectFromPool() {
        enableConnectFromPool = false;
    }

    /**
     * Thrown by getNextFreeRoute when no unclaimed route is left.
     */
    static class NoRouteException extends RuntimeException {
    }

    /**
     * Carries both costs in its message, e.g. "route connect cost 80, slower than before 80".
     */
    static class ConnectSlowerException extends RuntimeException {
        ConnectSlowerException(Route current, long minConnect, long costMillis) {
            super(current + " connect cost " + costMillis + ", slower than before " + minConnect);
        }
    }
}
