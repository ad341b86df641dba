/*
 * Stand-in for the app maker's patched OkHttp client, which no registry serves: only the members
 * this project calls, doing real HTTP/1.1 over sockets (TLS through the JDK).
 */
package okhttp3;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Only these callbacks exist here; OkHttp's EventListener also reports call, DNS and TLS steps.
 */
public abstract class EventListener {
    public static final EventListener NONE = new EventListener() {
    };

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                              Protocol protocol, IOException ioe) {
    }

    public void callFailed(Call call, IOException ioe) {
    }

    /** An IPv6 route failed to connect and an IPv4 route of the same call then connected. */
    public void connectV6FallbackV4(Call call, Inet6Address address, Inet4Address inet4Address,
                                    Exception exception) {
    }

    public void transferV6FallbackV4(Call call, Inet6Address address, Inet4Address inet4Address,
                                     Exception exception) {
    }

    /** A raced request or connect was won by the attempt with this id. */
    public void onComplexFinish(int id, Call call) {
    }
}
