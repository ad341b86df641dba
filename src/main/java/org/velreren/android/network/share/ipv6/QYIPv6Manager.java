/*
 * Implements the adapter's IDns so that a list the adapter has already resolved is passed to a
 * DnsController, which may change it in place. Setup matches the OkHttp manager: it initializes
 * the shared NetworkConfiguration singleton, then builds the connect listener from the configured
 * IPv6 fail rate and hands that listener to the controller. The adapter must be given
 * getConnectListener for connection outcomes to be recorded.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import com.qiyi.net.adapter.ipv6.IDns;

import java.net.InetAddress;
import java.util.List;

import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

public class QYIPv6Manager implements IDns {
    private static final String TAG = "QYIPv6Manager";

    private NetworkConfiguration networkConfiguration = null;
    private QYIPv6ConnectListener connectListener = null;
    private DnsController dnsController = null;

    public QYIPv6Manager(Context context) {
        // Passes null storage, network and exception handler.
        this(context, null, null, null);
    }

    public QYIPv6Manager(Context context, IIpv6ExceptionHandler handler) {
        this(context, null, null, handler);
    }

    public QYIPv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler handler) {
        NetworkConfiguration.Builder builder = new NetworkConfiguration.Builder()
                .storage(storage)
                .network(network)
                .context(context);
        // Initializes the process-wide singleton; each new manager runs this again with its own
        // builder.
        NetworkConfiguration.getInstance().initNetworkConfiguration(builder);

        networkConfiguration = NetworkConfiguration.getInstance();
        // Fail rate is read only after the configuration has been initialized above.
        connectListener = new QYIPv6ConnectListener(networkConfiguration.getIpv6FailRate(), handler);
        dnsController = new DnsController(context, networkConfiguration, connectListener);

        DebugLog.d(TAG, "IPv6 enable = " + networkConfiguration.isIpv6Enable());
    }

    /**
     * IPv6DNS排序接口
     * @param addresses 需要排序的DNS列表
     * @param hostname 域名
     */
    @Override
    public void sort(List<InetAddress> addresses, String hostname) {
        // Works on the caller's list in place, as sort returns nothing.
        dnsController.customize(addresses, hostname);
    }

    /**
     * 获取ipv6连接监听器
     * @return QYIPv6ConnectListener
     */
    public QYIPv6ConnectListener getConnectListener() {
        // Same listener instance that the DnsController was given.
        return connectListener;
    }

    /**
     * 获取ipv6连接等待时间
     */
    public int getIpv6ConnectTimeout() {
        // Read from the shared configuration, so it reflects the latest update.
        return networkConfiguration.getIpv6ConnectTimeout();
    }

    /**
     * 更新IPv6DNS排序或者连接失败率后续使用的数据
     */
    public void updateData() {
        // Updates the shared singleton, so every manager sees the change.
        networkConfiguration.update();
    }

    /**
     * 设置是否打印Debug日志
     * @param debug 是否打印debug日志
     */
    public static void setDebug(boolean debug) {
        // Static, so it switches logging for all managers and listeners at once.
        DebugLog.debug = debug;
    }
}
