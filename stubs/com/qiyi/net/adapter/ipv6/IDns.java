/*
 * Stand-in for the app maker's network adapter (not served by any registry): its hook that orders
 * a host's resolved addresses in place.
 */
package com.qiyi.net.adapter.ipv6;

import java.net.InetAddress;
import java.util.List;

public interface IDns {
    void sort(List<InetAddress> addresses, String hostname);
}
