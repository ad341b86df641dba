package org.velreren.android.network.share.ipv6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.android.network.share.ipv6.common.IIpv6ExceptionHandler;
import org.velreren.android.network.share.ipv6.common.IStorage;
import org.velreren.android.network.share.ipv6.common.NetworkConfiguration;

import server.StandInServer;
import server.TestServer;

/** ipv6.example resolves to ::1, where nothing listens, and to 127.0.0.1, the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IPv6Test {
    /**
     * Records only the key argument of each reported failure, in call order, because the
     * assertions compare exact lists.
     */
    private final List<String> handled = Collections.synchronizedList(new ArrayList<String>());
    private final IIpv6ExceptionHandler handler = new IIpv6ExceptionHandler() {
        @Override
        public void handle(String message, Exception exception, String category, String key) {
            handled.add(key);
        }
    };
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void freshProcessOnWifi() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh configuration singleton; without this, a setting applied in one
        // test would carry over into the next.
        newProcess();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi, a network on which IPv6 may be preferred; the second test switches to
        // mobile to contrast 3G with LTE.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The configuration is a per-process singleton, applied once: a new process starts without it. */
    private static void newProcess() throws Exception {
        // The name must match the private static field; if that field is renamed, this throws
        // NoSuchFieldException and every test fails in setup.
        Field instance = NetworkConfiguration.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static boolean isIpv6First(List<InetAddress> addresses) {
        return addresses.get(0) instanceof Inet6Address;
    }

    private Response get(OkHttpIPv6Manager manager) throws IOException {
        // The manager serves as both resolver and event listener, so it orders the addresses and
        // also hears of each connect failure and fallback.
        OkHttpClient client = new OkHttpClient.Builder().dns(manager)
                .eventListener(manager.getConnectListener()).build();
        return client.newCall(new Request.Builder().url("https://ipv6.example/fusion/3.0/https/ipv6").build()).execute();
    }

    @Test
    public void okHttpOrdersByFetchedSettingAndFallsBackToIpv4UntilTheFailRateIsTooHigh() throws Exception {
        OkHttpIPv6Manager manager = new OkHttpIPv6Manager(context, handler);
        // Nothing is stored yet, so IPv4 comes first.
        assertTrue(!isIpv6First(manager.lookup("ipv6.example")));
        manager.updateData();
        // Waits up to 100 × 50 ms = 5 s for the fetched setting to reach these preferences, since
        // the fetch completes off this thread.
        for (int i = 0; i < 100 && context.getSharedPreferences("network_ipv6_configuration", 0).getAll().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The setting is stored but not applied, because the running configuration was built
        // before the fetch.
        assertTrue(!isIpv6First(manager.lookup("ipv6.example")));

        // A new process reads the stored setting, which gives a 300 ms IPv6 connect timeout and
        // IPv6 first.
        newProcess();
        manager = new OkHttpIPv6Manager(context, handler);
        assertEquals(300, manager.getIpv6ConnectTimeout());
        assertTrue(isIpv6First(manager.lookup("ipv6.example")));

        // Nothing listens on ::1, so the IPv6 connect fails. The handler hears connectFailed and
        // then the fallback, and the request succeeds over 127.0.0.1.
        Response response = get(manager);
        assertEquals(200, response.code());
        assertTrue(response.socketAddress().getAddress() instanceof Inet4Address);
        assertEquals(Arrays.asList("IPV6_connectFailed", "IPV6_connectV6FallbackV4"), handled);

        get(manager);
        get(manager);
        // After three requests, each with a failed IPv6 connect, IPv6 is no longer first.
        assertTrue(!isIpv6First(manager.lookup("ipv6.example")));
        get(manager);
        // Three requests × two keys = 6; the fourth request goes straight to IPv4 and reports
        // nothing.
        assertEquals(6, handled.size());
    }

    @Test
    public void qyOrdersThroughIDnsAndCountsOnlyIpv6FailuresFromTheAdapter() throws Exception {
        final String setting = new String(Files.readAllBytes(new File(StandInServer.DIR, "ipv6.json").toPath()));
        IStorage storage = new IStorage() {
            @Override
            public void save(String key, String value) {
            }

            @Override
            public String read(String key) {
                return setting;
            }
        };
        QYIPv6Manager manager = new QYIPv6Manager(context, storage, null, handler);
        InetAddress v4 = InetAddress.getByAddress("ipv6.example", new byte[]{127, 0, 0, 1});
        InetAddress v6 = InetAddress.getByAddress("ipv6.example", InetAddress.getByName("::1").getAddress());
        List<InetAddress> addresses = Arrays.asList(v4, v6);
        // sort reorders in place; Arrays.asList is fixed-size but allows elements to be replaced,
        // which in-place sorting needs.
        manager.sort(addresses, "ipv6.example");
        assertEquals(Arrays.asList(v6, v4), addresses);
        List<InetAddress> other = Arrays.asList(v4, v6);
        // A host that the setting does not cover keeps its order.
        manager.sort(other, "config.example");
        assertEquals(Arrays.asList(v4, v6), other);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        // The list starts IPv6-first to show that 3G moves IPv4 ahead; the same list is then
        // re-sorted on LTE.
        List<InetAddress> on3g = Arrays.asList(v6, v4);
        manager.sort(on3g, "ipv6.example");
        assertEquals("IPv6 is preferred on Wi-Fi and 4G only", Arrays.asList(v4, v6), on3g);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        manager.sort(on3g, "ipv6.example");
        assertEquals(Arrays.asList(v6, v4), on3g);

        QYIPv6ConnectListener listener = manager.getConnectListener();
        // Failures on IPv4 addresses are not counted: the order stays IPv6-first and the handler
        // is not called.
        for (int i = 0; i < 3; i++) {
            listener.connectFailed("call" + i, new InetSocketAddress(v4, 443), Proxy.NO_PROXY, "http/1.1", new ConnectException());
        }
        manager.sort(addresses, "ipv6.example");
        assertEquals(Arrays.asList(v6, v4), addresses);
        assertTrue(handled.isEmpty());

        // One IPv6 success, then one IPv6 failure with fallback: both failure events are reported,
        // but IPv6 stays first.
        listener.connectEnd("call3", new InetSocketAddress(v6, 443), Proxy.NO_PROXY, "http/1.1");
        listener.connectFailed("call4", new InetSocketAddress(v6, 443), Proxy.NO_PROXY, "http/1.1", new ConnectException());
        listener.connectV6FallbackV4("call4", (Inet6Address) v6, (Inet4Address) v4, new ConnectException());
        manager.sort(addresses, "ipv6.example");
        assertEquals(Arrays.asList(v6, v4), addresses);
        // A second IPv6 failure, making two of three IPv6 connects, flips the order to IPv4 first
        // and adds a third key with no fallback.
        listener.connectFailed("call5", new InetSocketAddress(v6, 443), Proxy.NO_PROXY, "http/1.1", new ConnectException());
        manager.sort(addresses, "ipv6.example");
        assertEquals(Arrays.asList(v4, v6), addresses);
        assertEquals(Arrays.asList("IPV6_connectFailed", "IPV6_connectV6FallbackV4", "IPV6_connectFailed"), handled);
    }
}
