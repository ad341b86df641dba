/*
 * Counts successful and failed connections to IPv6 addresses per host name and decides whether a
 * host's failure share is still acceptable. Callers report each connection outcome through
 * updateFailRateMap, which ignores non-IPv6 addresses and creates one counter per host on first
 * report. isFailRateReasonable then compares that counter's rate with the limit passed to the
 * constructor. The map and counters are concurrent, so reports and checks may come from different
 * threads.
 */
package org.velreren.android.network.share.ipv6.common;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

/**
 * Tracks IPv6 connection success and failure counts per host
 */
public class ConnectionStatistics {

    private ConcurrentHashMap<String, FailRateCounter> failRateMap = new ConcurrentHashMap<>();
    /**
     * Stays 0 when the constructor gets a value outside 0..1, so then any host whose counted rate
     * is above zero is judged unreasonable.
     */
    private double failRate = 0;
    /**
     * Hosts with fewer total reports than this get a rate of 0, e.g. 1 success and 1 failure (sum
     * 2) still count as reasonable under any limit.
     */
    private static final long REQUEST_THRESHOLD_PER_DOMAIN = 3;

    public ConnectionStatistics(double ipv6FailRate) {
        if (ipv6FailRate >= 0 && ipv6FailRate <= 1) {
            this.failRate = ipv6FailRate;
        }
    }

    public boolean isFailRateReasonable(String domain) {
        // The key must match the host name used in updateFailRateMap; a host with no reports has
        // no data and passes.
        FailRateCounter failRateCounter = failRateMap.get(domain);
        if (failRateCounter == null) {
            return true;
        }

        return (failRateCounter.getFailRate() <= failRate);
    }

    public void updateFailRateMap(InetSocketAddress inetSocketAddress, boolean success) {
        if (!AddressUtils.isIpv6Address(inetSocketAddress)) {
            return;
        }

        // The host name is the map key, so each distinct name gets its own counter.
        String hostName = inetSocketAddress.getHostName();
        FailRateCounter counter = failRateMap.get(hostName);
        if (counter == null) {
            FailRateCounter putCounter = new FailRateCounter(hostName);
            // putIfAbsent settles a race where two threads create a counter at once: the loser
            // adopts the stored counter so neither report is lost.
            FailRateCounter oldCounter = failRateMap.putIfAbsent(hostName, putCounter);
            if (oldCounter != null) {
                counter = oldCounter;
            } else {
                counter = putCounter;
            }
        }

        if (success) {
            counter.increaseSuccessTime();
        } else {
            counter.increaseFailTime();
        }
    }

    static class FailRateCounter {

        /**
         * AtomicLong counters let concurrent reports increment without a lock; the rate reads each
         * one separately, so it can mix counts taken at slightly different moments.
         */
        AtomicLong successTime = new AtomicLong(0);
        AtomicLong failTime = new AtomicLong(0);
        String hostName = null;

        public FailRateCounter(String hostName) {
            this.hostName = hostName;
        }

        public void increaseSuccessTime() {
            successTime.incrementAndGet();
        }

        public void increaseFailTime() {
            failTime.incrementAndGet();
        }

        public float getFailRate() {
            long sum = getSum();
            // Zero reports return 0 before any division.
            if (sum == 0) {
                return 0;
            }

            if (sum < REQUEST_THRESHOLD_PER_DOMAIN) {
                return 0;
            }

            // Example: 2 successes and 2 failures give 2/4 = 0.5, which fails a limit of 0.3.
            float rate = (failTime.get() * 1f / sum);

            DebugLog.d("IPv6ConnectionStatistics",
                    "Host: " + hostName + ", fail rate = " + rate + ", fail time = " + failTime.get());
            return rate;
        }

        public long getSum() {
            long sum = (successTime.get() + failTime.get());
            DebugLog.d("IPv6ConnectionStatistics", "Host: " + hostName + ", request sum = " + sum);
            return sum;
        }
    }
}
