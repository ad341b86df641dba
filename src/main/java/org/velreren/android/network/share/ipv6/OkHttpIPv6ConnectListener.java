/*
 * An OkHttp EventListener that feeds connection outcomes into a ConnectionStatistics built from
 * the configured IPv6 fail rate, and answers isFailRateReasonable from those statistics. Successes
 * and failures are recorded for every address. Only IPv6 connect failures and the two fallback
 * events go to the optional exception handler, and each handled event is also written to the debug
 * log.
 */
package org.velreren.android.network.share.ipv6;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import org.velreren.android.network.share.ipv6.common.ConnectionStatistics;
import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

public class OkHttpIPv6ConnectListener extends EventListener
        implements ICommonConnectListener {
    private static final String TAG = "OkHttpIPv6ConnectListener";
    IIpv6ExceptionHandler exceptionHandler;
    ConnectionStatistics connectionStatistics;

    public OkHttpIPv6ConnectListener(double ipv6FailRate, IIpv6ExceptionHandler exceptionHandler) {
        // One statistics object per listener, so counts are not shared between listeners.
        connectionStatistics = new ConnectionStatistics(ipv6FailRate);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // Records a success for this address whenever OkHttp reports a finished connection.
        connectionStatistics.updateFailRateMap(inetSocketAddress, true);
        DebugLog.d(TAG, "OkHttp success to connect to " + inetSocketAddress.getAddress());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException e) {
        connectionStatistics.updateFailRateMap(inetSocketAddress, false);
        String message = "OkHttp failed to connect to " + inetSocketAddress.getAddress();
        // The handler is optional, and failures of non-IPv6 addresses are only counted, not
        // reported.
        if (exceptionHandler != null && AddressUtils.isIpv6Address(inetSocketAddress)) {
            exceptionHandler.handle(message, e, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.d(TAG, message);
    }

    @Override
    public void callFailed(Call call, IOException e) {
    }

    @Override
    public void connectV6FallbackV4(Call call, Inet6Address address, Inet4Address inet4Address, Exception exception) {
        String message = "OkHttp connect fallback from " + address + " to " + inet4Address;
        // No address-family check is needed here, as the source address is typed as IPv6.
        if (exceptionHandler != null) {
            exceptionHandler.handle(message, exception, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.d(TAG, message);
    }

    @Override
    public void transferV6FallbackV4(Call call, Inet6Address address, Inet4Address inet4Address, Exception exception) {
        String message = "OkHttp transfer fallback from " + address + " to " + inet4Address;
        // Same reporting as connect fallback, under a separate tag for data-transfer fallbacks.
        if (exceptionHandler != null) {
            exceptionHandler.handle(message, exception, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.d(TAG, message);
    }

    @Override
    public boolean isFailRateReasonable(String host) {
        // Answered from the outcomes that connectEnd and connectFailed recorded.
        return connectionStatistics.isFailRateReasonable(host);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }
}
