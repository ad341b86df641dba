/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.complex.ComplexConfig;
import okhttp3.complex.ComplexConnection;
import okhttp3.complex.ComplexRequest;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.connection.RouteSelector;

/**
 * A call. When a request racing policy takes it, execute() hands it to ComplexRequest, whose
 * copies (sharing complexGid) each run executeSync() on a route of their own.
 */
public class RealCall implements Call {
    private static final AtomicInteger NEXT_GID = new AtomicInteger();
    public final int complexGid;
    private final OkHttpClient client;
    private final Request originalRequest;
    private final RequestTransform transform;

    RealCall(OkHttpClient client, Request request) {
        this(client, request, NEXT_GID.incrementAndGet(), null);
    }

    private RealCall(OkHttpClient client, Request request, int complexGid, RequestTransform transform) {
        this.client = client;
        this.originalRequest = request;
        this.complexGid = complexGid;
        this.transform = transform;
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    public EventListener eventListener() {
        return client.eventListener;
    }

    /** A copy for one raced attempt: same client and complexGid, request passed through transform. */
    public RealCall copy(int id, RequestTransform transform) {
        return new RealCall(client, originalRequest, complexGid, transform);
    }

    /**
     * A second execute() on the same call simply runs again here, unlike OkHttp, which throws
     * IllegalStateException "Already Executed".
     */
    @Override
    public Response execute() throws IOException {
        ComplexRequest complex = ComplexConfig.getRequestAssist() == null ? null
                : ComplexRequest.createIfEnabled(this);
        try {
            if (complex == null) {
                // The request is sent once, and a redirect or auth challenge comes back as it is,
                // unlike OkHttp, which by default follows redirects and retries some failures
                // through its interceptor chain.
                return executeSync();
            }
            Response response = complex.execute();
            if (response == null) {
                throw new IOException("no route answered " + originalRequest.url());
            }
            return response;
        } catch (IOException e) {
            client.eventListener.callFailed(this, e);
            throw e;
        } finally {
            if (complex != null) {
                complex.destroy();
            }
        }
    }

    /** Runs this call on this thread, on one route when it is a raced copy. */
    public Response executeSync() throws IOException {
        Request request = transform == null ? originalRequest : transform.transform(originalRequest);
        ComplexRequest complex = ComplexRequest.get(this);
        if (complex == null || complex.shouldConnectFromPool()) {
            RealConnection pooled = client.connectionPool.take(request.url());
            if (pooled != null) {
                if (complex != null) {
                    complex.tryRoute(pooled.route());
                    complex.pool(pooled);
                }
                try {
                    return release(pooled, pooled.exchange(request), complex);
                } catch (IOException staleConnection) {
                    pooled.cancel();
                }
            }
        }
        List<Route> routes = new ArrayList<>();
        for (InetAddress address : client.dns.lookup(request.url().host())) {
            routes.add(new Route(request.url(), new InetSocketAddress(address, request.url().port())));
        }
        RouteSelector.Selection selection = new RouteSelector.Selection(routes);
        RealConnection connection = complex != null ? connectRaced(complex, selection) : connect(selection);
        try {
            return release(connection, connection.exchange(request), complex);
        } catch (IOException e) {
            connection.cancel();
            throw e;
        }
    }

    private Response release(RealConnection connection, Response response, ComplexRequest complex) {
        if (complex == null && connection.isReusable()) {
            client.connectionPool.put(connection);
        }
        return response;
    }

    private RealConnection connectRaced(ComplexRequest complex, RouteSelector.Selection selection)
            throws IOException {
        Route route = complex.getNextFreeRoute(this, selection);
        RealConnection connection = new RealConnection(client.connectionPool, route, 0);
        long start = System.nanoTime();
        try {
            connection.connect(client.connectTimeout, client.readTimeout, client.writeTimeout, 0, 0,
                    true, this, client.eventListener);
        } catch (RouteException e) {
            throw e.getLastConnectException();
        }
        complex.pool(connection);
        complex.checkConnectionCost(this, route, (System.nanoTime() - start) / 1_000_000);
        return connection;
    }

    private RealConnection connect(RouteSelector.Selection selection) throws IOException {
        try {
            if (ComplexConfig.getConnectAssist() != null && selection.hasNext()) {
                RealConnection first = new RealConnection(client.connectionPool, selection.next(), 0);
                return new ComplexConnection(client.connectTimeout, client.readTimeout,
                        client.writeTimeout, 0, 0, true, this, client.eventListener, first,
                        selection, client.connectionPool, 0).connect();
            }
            RouteException last = null;
            Inet6Address failedV6 = null;
            while (selection.hasNext()) {
                RealConnection connection = new RealConnection(client.connectionPool, selection.next(), 0);
                InetAddress address = connection.route().socketAddress().getAddress();
                try {
                    connection.connect(client.connectTimeout, client.readTimeout,
                            client.writeTimeout, 0, 0, true, this, client.eventListener);
                } catch (RouteException e) {
                    last = e;
                    if (address instanceof Inet6Address) {
                        failedV6 = (Inet6Address) address;
                    }
                    continue;
                }
                if (failedV6 != null && address instanceof Inet4Address) {
                    client.eventListener.connectV6FallbackV4(this, failedV6, (Inet4Address) address,
                            last.getLastConnectException());
                }
                return connection;
            }
            // An empty DNS lookup ends here with a plain IOException, unlike OkHttp, whose route
            // selector throws UnknownHostException when the Dns returns no addresses.
            if (last == null) {
                throw new IOException("no address for " + originalRequest.url().host());
            }
            throw last;
        } catch (RouteException e) {
            throw e.getLastConnectException();
        }
    }

    public interface RequestTransform {
        Request transform(Request request);
    }
}
