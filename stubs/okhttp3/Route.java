/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.net.InetSocketAddress;

public final class Route {
    private final HttpUrl url;
    private final InetSocketAddress socketAddress;

    public Route(HttpUrl url, InetSocketAddress socketAddress) {
        this.url = url;
        this.socketAddress = socketAddress;
    }

    /** The URL whose host and scheme this route serves. */
    public HttpUrl url() {
        return url;
    }

    public InetSocketAddress socketAddress() {
        return socketAddress;
    }

    @Override
    public boolean equals(Object other) {
        // This compares host, scheme and socket address; OkHttp also compares proxy and the full
        // Address.
        return other instanceof Route && ((Route) other).socketAddress.equals(socketAddress)
                && ((Route) other).url.host().equals(url.host())
                && ((Route) other).url.isHttps() == url.isHttps();
    }

    @Override
    public int hashCode() {
        return socketAddress.hashCode();
    }

    @Override
    public String toString() {
        return "Route{" + url.host() + " " + socketAddress + "}";
    }
}
