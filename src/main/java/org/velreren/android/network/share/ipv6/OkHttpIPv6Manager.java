/*
 * An OkHttp Dns that resolves with the system resolver and then passes the list to a
 * DnsController, which may change it in place before OkHttp uses it. The constructor first
 * initializes the shared NetworkConfiguration singleton, then builds the connect listener from the
 * configured IPv6 fail rate and hands that listener to the controller. For connection outcomes to
 * be recorded, the client must also use getConnectListener as its event listener.
 */
package org.velreren.android.network.share.ipv6;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.EventListener;

import org.velreren.android.network.share.ipv6.common.DebugLog;
import org.velreren.android.network.share.ipv6.common.DnsController;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.INetwork;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

public class OkHttpIPv6Manager implements Dns {
    private static final String TAG = "OkHttpIPv6Manager";

    private NetworkConfiguration networkConfiguration = null;
    private OkHttpIPv6ConnectListener connectListener = null;
    private DnsController dnsController = null;

    public OkHttpIPv6Manager(Context context) {
        // Passes null storage, network and exception handler.
        this(context, null, null, null);
    }

    public OkHttpIPv6Manager(Context context, IIpv6ExceptionHandler handler) {
        this(context, null, null, handler);
    }

    public OkHttpIPv6Manager(Context context, IStorage storage, INetwork network, IIpv6ExceptionHandler handler) {
        NetworkConfiguration.Builder builder = new NetworkConfiguration.Builder()
                .storage(storage)
                .network(network)
                .context(context);
        // Initializes the process-wide singleton; each new manager runs this again with its own
        // builder.
        NetworkConfiguration.getInstance().initNetworkConfiguration(builder);

        networkConfiguration = NetworkConfiguration.getInstance();
        // Fail rate is read only after the configuration has been initialized above.
        connectListener = new OkHttpIPv6ConnectListener(networkConfiguration.getIpv6FailRate(), handler);
        dnsController = new DnsController(context, networkConfiguration, connectListener);
        //IPv6功能是否开启
        DebugLog.d(TAG, "IPv6 enable = " + networkConfiguration.isIpv6Enable());
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // An UnknownHostException from the system lookup propagates before any customizing runs.
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
        // The returned list is the same object given to customize, so any change it makes has to
        // be done in place.
        dnsController.customize(addresses, hostname);
        return addresses;
    }

    /**
     * 获取ipv6连接监听器
     * @return EventListener
     */
    public EventListener getConnectListener() {
        // Same listener instance that the DnsController was given, so events reported to it reach
        // the controller's data.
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
