/*
 * Helpers that test socket addresses and address lists for IPv6 entries, and log a host's resolved
 * addresses when debug logging is on.
 */
package org.velreren.android.network.share.ipv6.common.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.velreren.android.network.share.ipv6.common.DebugLog;

public class AddressUtils {

    public static boolean isIpv6Address(InetSocketAddress inetSocketAddress) {
        // False for null and for an unresolved socket address, whose getAddress() is null.
        return inetSocketAddress != null
                && inetSocketAddress.getAddress() != null
                && inetSocketAddress.getAddress() instanceof Inet6Address;
    }

    public static boolean containsIpv6Address(List<InetAddress> inetAddresses) {
        // True as soon as one Inet6Address is found; null or empty lists give false.
        if (inetAddresses != null && !inetAddresses.isEmpty()) {
            for (InetAddress inetAddress : inetAddresses) {
                if (inetAddress instanceof Inet6Address) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void printAddressList(List<InetAddress> addressList, String hostname, String tag) {
        // Checked first so the string is never built while debug output is off.
        if (!DebugLog.debug) {
            return;
        }

        if (addressList == null || addressList.isEmpty()) {
            return;
        }

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("hostname = ").append(hostname).append(", ");
        // Each address is appended in its toString form, separated by commas.
        for (InetAddress inetAddress : addressList) {
            sBuilder.append("address = ").append(inetAddress).append(",");
        }
        DebugLog.d(tag, sBuilder.toString());
    }
}
