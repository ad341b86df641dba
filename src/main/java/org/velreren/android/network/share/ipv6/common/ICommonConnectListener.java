package org.velreren.android.network.share.ipv6.common;

/**
 * DnsController asks this only for hosts already enabled for IPv6. false puts IPv4 first.
 */
public interface ICommonConnectListener {
    /**
     * Whether the host's recorded IPv6 connect failure rate is within the configured threshold.
     */
    boolean isFailRateReasonable(String host);
}
