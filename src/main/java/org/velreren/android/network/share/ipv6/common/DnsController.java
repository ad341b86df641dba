package org.velreren.android.network.share.ipv6.common;

import android.content.Context;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;
import org.velreren.android.network.share.ipv6.common.utils.NetworkTypeUtils;

/**
 * Orders a host's addresses: IPv6 first when the remote setting enables IPv6 for that host, its
 * IPv6 fail rate is reasonable and the network is Wi-Fi or 4G; IPv4 first otherwise.
 */
public class DnsController {
    private static final String TAG = "DnsController";
    private final Context context;
    private final NetworkConfiguration configuration;
    private final ICommonConnectListener connectListener;

    public DnsController(Context context, NetworkConfiguration configuration,
                         ICommonConnectListener connectListener) {
        this.context = context;
        this.configuration = configuration;
        this.connectListener = connectListener;
    }

    /**
     * Reorders the list in place and keeps the order within each family; the list may be
     * fixed-size.
     */
    public void customize(List<InetAddress> addresses, String host) {
        // With no IPv6 address the list is left untouched.
        if (!AddressUtils.containsIpv6Address(addresses)) {
            return;
        }
        // Two buckets filled in list order, so addresses keep their relative order within each
        // family.
        List<InetAddress> first = new ArrayList<>();
        List<InetAddress> second = new ArrayList<>();
        boolean ipv6First = preferIpv6(host);
        // An address goes first when its family matches the preference. For example, with IPv6
        // preferred, [v4a, v6a, v4b] becomes [v6a, v4a, v4b].
        for (InetAddress address : addresses) {
            ((address instanceof Inet6Address) == ipv6First ? first : second).add(address);
        }
        first.addAll(second);
        // set() keeps the size, so this also works on a fixed-size list such as one from
        // Arrays.asList.
        for (int i = 0; i < first.size(); i++) {
            addresses.set(i, first.get(i));
        }
        AddressUtils.printAddressList(addresses, host, TAG);
    }

    private boolean preferIpv6(String host) {
        Set<String> domains = configuration.getIpv6DomainSet();
        // IPv4 goes first if IPv6 is off, there is no domain set, or the host is not in the set.
        // The match is exact on the host string.
        if (!configuration.isIpv6Enable() || domains == null || !domains.contains(host)) {
            return false;
        }
        // Without a listener the fail rate is not checked at all.
        if (connectListener != null && !connectListener.isFailRateReasonable(host)) {
            DebugLog.d(TAG, host + " ipv6 fail rate too high");
            return false;
        }
        NetworkStatus status = NetworkTypeUtils.getNetworkStatusFor4G(context);
        // Only Wi-Fi and 4G qualify. Off, 2G, 3G or any other status keep IPv4 first.
        return status == NetworkStatus.WIFI || status == NetworkStatus.MOBILE_4G;
    }
}
