/*
 * Receives connection callbacks keyed by a string call id and feeds them into a
 * ConnectionStatistics built from the configured IPv6 fail rate, then answers isFailRateReasonable
 * from those statistics. Successes and failures count for every address. Only IPv6 connect
 * failures and the two fallback events go to the optional exception handler. Call failures are
 * logged but not counted, and call ends are ignored.
 */
package org.velreren.android.network.share.ipv6;

import com.qiyi.net.adapter.ipv6.IConnectionListener;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.velreren.android.network.share.ipv6.common.ConnectionStatistics;
import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.ICommonConnectListener;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.utils.AddressUtils;

public class QYIPv6ConnectListener implements IConnectionListener, ICommonConnectListener {
    private static final String TAG = "QYIPv6ConnectListener";
    IIpv6ExceptionHandler exceptionHandler;
    ConnectionStatistics connectionStatistics;

    public QYIPv6ConnectListener(double ipv6FailRate, IIpv6ExceptionHandler exceptionHandler) {
        // One statistics object per listener, so counts are not shared with any other listener.
        connectionStatistics = new ConnectionStatistics(ipv6FailRate);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void connectStart(String callId, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    // 只是建立TCP建链成功就会回调，建链成功不代表整个请求成功，收发数据可能会失败
    @Override
    public void connectEnd(String callId, InetSocketAddress socketAddress, Proxy proxy, String protocol) {
        // Counts as a success as soon as the connection is made, even if later data transfer
        // fails.
        connectionStatistics.updateFailRateMap(socketAddress, true);
        DebugLog.d(TAG, "QYNetworkAdapter success to connect to " + socketAddress.getAddress());
    }

    @Override
    public void connectFailed(String callId, InetSocketAddress socketAddress, Proxy proxy, String protocol, IOException e) {
        connectionStatistics.updateFailRateMap(socketAddress, false);
        String message = "QYNetworkAdapter failed to connect to " + socketAddress.getAddress();
        // The handler is optional, and failures of non-IPv6 addresses are only counted, not
        // reported.
        if (exceptionHandler != null && AddressUtils.isIpv6Address(socketAddress)) {
            exceptionHandler.handle(message, e, "ipv6", "IPV6_connectFailed");
        }
        DebugLog.d(TAG, message);
    }

    @Override
    public void callFailed(String callId, InetSocketAddress socketAddress, IOException e) {
        // Only logged; a failed call does not change the fail-rate statistics.
        DebugLog.d(TAG, "QYNetworkAdapter callFailed with " + socketAddress.getAddress());
    }

    // http请求结束后回调
    @Override
    public void callEnd(String callId, InetSocketAddress socketAddress) {
    }

    @Override
    public void connectV6FallbackV4(String callId, Inet6Address address, Inet4Address inet4Address, Exception exception) {
        String message = "QYNetworkAdapter connect fallback from " + address + " to " + inet4Address;
        // No address-family check is needed here, as the source address is typed as IPv6.
        if (exceptionHandler != null) {
            exceptionHandler.handle(message, exception, "ipv6", "IPV6_connectV6FallbackV4");
        }
        DebugLog.d(TAG, message);
    }

    @Override
    public void transferV6FallbackV4(String callId, Inet6Address address, Inet4Address inet4Address, Exception exception) {
        String message = "QYNetworkAdapter transfer fallback from " + address + " to " + inet4Address;
        // Same reporting as connect fallback, under a separate tag for data-transfer fallbacks.
        if (exceptionHandler != null) {
            exceptionHandler.handle(message, exception, "ipv6", "IPV6_transferV6FallbackV4");
        }
        DebugLog.d(TAG, message);
    }

    @Override
    public boolean isFailRateReasonable(String host) {
        // Answered from the outcomes recorded by connectEnd and connectFailed.
        return connectionStatistics.isFailRateReasonable(host);
    }
}
