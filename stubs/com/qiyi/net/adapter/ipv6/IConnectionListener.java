/*
 * Stand-in for the app maker's network adapter (not served by any registry): the connect events
 * the adapter reports, with its string call ids.
 */
package com.qiyi.net.adapter.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

public interface IConnectionListener {
    void connectStart(String callId, InetSocketAddress socketAddress, Proxy proxy);

    void connectEnd(String callId, InetSocketAddress socketAddress, Proxy proxy, String protocol);

    void connectFailed(String callId, InetSocketAddress socketAddress, Proxy proxy, String protocol, IOException e);

    void callFailed(String callId, InetSocketAddress socketAddress, IOException e);

    void callEnd(String callId, InetSocketAddress socketAddress);

    void connectV6FallbackV4(String callId, Inet6Address address, Inet4Address inet4Address, Exception exception);

    void transferV6FallbackV4(String callId, Inet6Address address, Inet4Address inet4Address, Exception exception);
}
