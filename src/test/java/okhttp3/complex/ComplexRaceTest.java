package okhttp3.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;
import server.TestServer;

/**
 * config.example resolves to a slow route (127.0.0.2: TLS after 1.5 s) and a good one
 * (127.0.0.1: the stand-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class ComplexRaceTest {
    private static final String URL = "https://config.example/fusion/3.0/https/ipv6";
    private static ServerSocket slowServer;
    /** What the slow route read after the handshake: below 0 when its client closed without a request. */
    private static final BlockingQueue<Integer> slowRouteReads = new ArrayBlockingQueue<>(4);

    /**
     * Fields are volatile so the test thread sees what onComplexFinish wrote from the call's side.
     */
    static class Assist extends ComplexAssist {
        volatile InetSocketAddress winner;
        volatile List<InetSocketAddress> tried;

        @Override
        public boolean shouldEnableComplex(Request request) {
            return true;
        }

        @Override
        public long interval(Request request) {
            return 50;
        }

        @Override
        public long maxCount(Request request) {
            return 3;
        }

        @Override
        public long complexTimeout(Request request) {
            return 5000;
        }

        @Override
        public void onComplexFinish(int winnerId, Call call, List<InetSocketAddress> triedAddress,
                                    InetSocketAddress winnerAddress) {
            tried = triedAddress;
            winner = winnerAddress;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        TestServer.get();
        // Loads the test server's keystore, so the slow route presents the same key material as
        // the good one.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(StandInServer.DIR + "/keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        slowServer = new ServerSocket(443, 10, InetAddress.getByName("127.0.0.2"));
        new Thread(() -> {
            while (!slowServer.isClosed()) {
                try (Socket raw = slowServer.accept()) {
                    // The 1.5 s delay before the handshake makes this route lose to 127.0.0.1.
                    Thread.sleep(1500);
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(raw, null, true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    // read() gives the first request byte, or -1 when the client closes after the
                    // handshake; any exception is recorded as -2, so below 0 means no request
                    // arrived.
                    slowRouteReads.offer(ssl.getInputStream().read());
                } catch (Exception e) {
                    slowRouteReads.offer(-2);
                }
            }
        }).start();
    }

    @AfterClass
    public static void stopSlowServer() throws Exception {
        slowServer.close();
    }

    @After
    public void clearPolicies() {
        ComplexConfig.setRequestAssist(null);
        ComplexConfig.setConnectAssist(null);
        // Empties the queue so a late report from one test cannot satisfy the next.
        slowRouteReads.clear();
    }

    private static OkHttpClient client(final String... addresses) {
        // Resolves any name to the given addresses in order, each carrying the hostname so TLS
        // still checks config.example.
        return new OkHttpClient.Builder().dns(hostname -> {
            InetAddress[] resolved = new InetAddress[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                resolved[i] = InetAddress.getByAddress(hostname, InetAddress.getByName(addresses[i]).getAddress());
            }
            return Arrays.asList(resolved);
        }).build();
    }

    private static void assertAnsweredByGoodRouteAndSlowOneCancelled(Response response, Assist assist)
            throws Exception {
        assertEquals(200, response.code());
        assertTrue(response.body().string().contains("ipv6_domains"));
        assertEquals("127.0.0.1", response.socketAddress().getAddress().getHostAddress());
        assertEquals("127.0.0.1", assist.winner.getAddress().getHostAddress());
        // Exactly two addresses were tried, the slow one and the good one.
        assertEquals(2, assist.tried.size());
        // Waits up to 5 s, since the slow route reports only after its 1.5 s delay and the
        // client's cancel.
        Integer slowRouteRead = slowRouteReads.poll(5, TimeUnit.SECONDS);
        assertTrue("slow route closed without a request", slowRouteRead != null && slowRouteRead < 0);
    }

    @Test
    public void requestRaceIsAnsweredThroughTheFastRouteAndCancelsTheSlowOne() throws Exception {
        Assist assist = new Assist();
        ComplexConfig.setRequestAssist(assist);
        Response response = client("127.0.0.2", "127.0.0.1")
                .newCall(new Request.Builder().url(URL).build()).execute();
        assertAnsweredByGoodRouteAndSlowOneCancelled(response, assist);
        // A fresh call that was never executed has no ComplexRequest attached.
        assertNull(ComplexRequest.get(client("127.0.0.1").newCall(new Request.Builder().url(URL).build())));
    }

    @Test
    public void connectRaceTakesTheFastRouteAndCancelsTheSlowOne() throws Exception {
        Assist assist = new Assist();
        ComplexConfig.setConnectAssist(assist);
        Response response = client("127.0.0.2", "127.0.0.1")
                .newCall(new Request.Builder().url(URL).build()).execute();
        assertAnsweredByGoodRouteAndSlowOneCancelled(response, assist);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPolicyWithoutAPositiveIntervalIsRefused() throws Exception {
        ComplexConfig.setRequestAssist(new Assist() {
            @Override
            public long interval(Request request) {
                return 0;
            }
        });
        client("127.0.0.1").newCall(new Request.Builder().url(URL).build()).execute();
    }

    @Test
    public void withoutPolicyTheCallGoesPlainlyToTheNextAddress() throws Exception {
        Response response = client("127.0.0.3", "127.0.0.1")
                .newCall(new Request.Builder().url(URL).build()).execute();
        assertEquals(200, response.code());
        assertEquals("127.0.0.1", response.socketAddress().getAddress().getHostAddress());
    }
}
