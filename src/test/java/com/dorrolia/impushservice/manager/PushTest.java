/*
 * Drives the push SDK end to end against the test server's IM side. pushUp starts the SDK and,
 * once per process, initialises KPush, registers a listener that records into a static list and
 * starts work; it then waits until both sides see the push connection for DEVICE. Each test makes
 * the server send pushes, dual pushes or signals, then checks three things: what reached the
 * dispatched list, how many IM_PUSH_MSG broadcasts were recorded, and which acks or answers the
 * server logged. KPush state and the dispatched list outlive a single test, so the methods run in
 * name order and each test restores any setting it changes.
 */
package com.dorrolia.impushservice.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.await;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrolia.ares.AresBodyEncodeType;
import com.dorrolia.ares.AresCallback;
import com.dorrolia.ares.AresClient;
import com.dorrolia.ares.AresCode;
import com.dorrolia.ares.AresRequest;
import com.dorrolia.ares.AresResponse;
import com.dorrolia.commom.KPush;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.SignalMessage;
import com.dorrolia.hcim.service.IMBinder;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.kepler.feature.dispatch.OnPushMessageDispatchListener;
import com.dorrolia.kepler.feature.dispatch.PushDispatchMessage;
import com.dorrolia.pec.PushExtManager;
import com.dorrolia.pushservice.BasicPushParam;
import com.dorrolia.pushservice.PushType;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;
import server.TestServer;

/**
 * Push as an app starts it (HCSDK.init with a uniqueId, KPush.init, setPushType, startWork),
 * against the stand-in's business 2.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushTest {
    /**
     * Device the server addresses pushes and signals to; pushUp only proceeds once the server
     * reports a push connection for it.
     */
    private static final String DEVICE = "device-a";
    /**
     * Passed to KPush.init and to every sendPush, so each push carries the app id the SDK was
     * initialised with.
     */
    private static final int APP_ID = 1001;
    /**
     * Static because the listener that fills it is registered only once per process; the
     * copy-on-write list lets await poll it while the listener appends.
     */
    private static final List<PushDispatchMessage> dispatched = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Context app;

    /** Starts push once, on the SDK's context, as the app would at its start. */
    @Before
    public void pushUp() throws Exception {
        server = TestServer.get();
        TestServer.startSdk();
        app = HCSDK.INSTANCE.getSDKContext();
        // KPush stays initialised across tests, so init, push type, listener and startWork run
        // only for the first test; later tests only wait for the connection.
        if (!KPush.INSTANCE.isInitialSuccess()) {
            KPush.INSTANCE.init(app, new BasicPushParam.Builder(app).setAppId(APP_ID).setAppVer("1.0").build());
            // Waits until init has succeeded and is no longer running, so setPushType and
            // startWork act on a finished init.
            await("KPush init", () -> KPush.INSTANCE.isInitialSuccess() && !KPush.INSTANCE.isInitRunning());
            KPush.INSTANCE.setPushType(Collections.singletonList(PushType.TIGASE_PUSH));
            KPush.INSTANCE.setOnPushDispatchReceiveListener(new OnPushMessageDispatchListener() {
                @Override
                public void onDispatch(PushDispatchMessage pushMessage) {
                    dispatched.add(pushMessage);
                }
            });
            KPush.INSTANCE.startWork(app);
        }
        // Both the client flag and the server's view must agree, which also re-syncs after a_
        // restarts work or d_ drops the connection.
        await("push connection", () -> ImPushServiceManager.hasConnected() && server.im.isPushConnected(DEVICE));
        // Drops dispatches left by an earlier test, so checks such as size() == 1 refer to this
        // test only.
        dispatched.clear();
    }

    /**
     * Counts IM_PUSH_MSG broadcasts recorded on the current application, the second way a push
     * reaches the app besides the dispatch listener.
     */
    private int broadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.dorrolia.pushsdk.IM_PUSH_MSG".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void a_pushConnectionComesUpAndStopWorkTakesItDown() throws Exception {
        // stopWork must drop the push connection and Ares access at once, since the asserts follow
        // it with no wait; startWork then reconnects asynchronously.
        assertTrue(KPush.INSTANCE.isAresAccessible());
        KPush.INSTANCE.stopWork();
        assertFalse(ImPushServiceManager.hasConnected());
        assertFalse(KPush.INSTANCE.isAresAccessible());
        KPush.INSTANCE.startWork(app);
        await("push back after startWork", ImPushServiceManager::hasConnected);
    }

    @Test
    public void b_pushIsDispatchedAndBroadcastOnceAndAcked() throws Exception {
        // The first delivery of push 9001 must reach the listener once and be broadcast once.
        server.im.sendPush(DEVICE, 9001, APP_ID, "{\"id\":\"9001\"}");
        await("dispatch", () -> dispatched.size() == 1 && broadcasts() == 1);
        assertEquals("{\"id\":\"9001\"}", dispatched.get(0).getMsg());
        assertEquals(9001, dispatched.get(0).getMsgId());

        // Resending the same message id must still be acked, so the server logs "ack 9001" twice,
        // but it is treated as a duplicate and both counts stay at 1.
        server.im.sendPush(DEVICE, 9001, APP_ID, "{\"id\":\"9001\"}");
        await("second ack", () -> Collections.frequency(server.im.received, "ack 9001") == 2);
        assertEquals(1, dispatched.size());
        assertEquals(1, broadcasts());
    }

    @Test
    public void c_dualPushIsConfirmedAndDispatchedOnce() throws Exception {
        // The same dual push, sent twice with the same biz id and content, must lead to a single
        // dispatch.
        server.im.sendDualPush(DEVICE, 9002, APP_ID, "biz-1", "dual-1", 60_000);
        await("dispatch on confirm", () -> dispatched.size() == 1);
        server.im.sendDualPush(DEVICE, 9002, APP_ID, "biz-1", "dual-1", 60_000);
        // A fixed pause rather than await, because the check is that nothing more arrives within
        // the 1.5 s window.
        Thread.sleep(1500);
        assertEquals(1, dispatched.size());
        assertEquals("dual-1", dispatched.get(0).getMsg());
    }

    @Test
    public void d_pendingConfirmIsSentAgainAfterARestart() throws Exception {
        // With confirmations unanswered, the dual push stays pending: its biz id is stored in the
        // SDK's key chain preference and nothing is dispatched.
        server.im.answerDualConfirm = false;
        server.im.sendDualPush(DEVICE, 9003, APP_ID, "biz-2", "dual-2", 60_000);
        await("confirm pending", () -> PrefUtilsView.keyChain(app).contains("biz-2"));
        Thread.sleep(1500);
        assertTrue(dispatched.isEmpty());

        // A new process: no pending confirmation in memory, only what was stored.
        Field chain = com.dorrolia.impushservice.dual.ImPushDualConfirm.class.getDeclaredField("pushMsgTimeChain");
        // The field is static, so set takes null as its target; swapping in an empty list leaves
        // only the stored key chain to drive the resend.
        chain.setAccessible(true);
        chain.set(null, new CopyOnWriteArrayList<String>());
        server.im.answerDualConfirm = true;
        // Dropping the connection makes the SDK reconnect; the pending confirmation must then be
        // sent again, answered, dispatched once and removed from the stored key chain.
        server.im.drop(DEVICE);
        await("dispatch after reconnect", () -> dispatched.size() == 1);
        assertEquals("dual-2", dispatched.get(0).getMsg());
        await("pending cleared", () -> !PrefUtilsView.keyChain(app).contains("biz-2"));
    }

    @Test
    public void e_deviceSignalsAreAnsweredUploadedOrHandedToTheApp() throws Exception {
        // Sets an active, connected Wi-Fi network so the log-upload path that follows runs with a
        // network present.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final List<File> uploaded = new CopyOnWriteArrayList<>();
        // The upload goes through the client proxy; collecting the File lets the test check which
        // log file was picked.
        HCSDK.INSTANCE.setClientProxy(uploaded::add);
        final AtomicReference<SignalMessage> signal = new AtomicReference<>();
        IMService.getImBinder().setSignalCallback(new IMBinder.SignalCallback() {
            @Override
            public void onSignalReceive(SignalMessage message) {
                signal.set(message);
            }
        });

        // The AresDevLogUpload signal carries today's date in yyMMdd form, and the uploaded file's
        // name must contain the same string.
        String today = new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date());
        server.im.sendSignal(DEVICE, "sig-1", "AresDevLogUpload", today);
        await("signal answered", () -> server.im.received.contains("signal sig-1"));
        await("log uploaded through the client proxy", () -> !uploaded.isEmpty());
        assertTrue(uploaded.get(0).getName().contains(today));
        // The log-upload signal is handled inside the SDK and never reaches the app's signal
        // callback; the custom.biz signal below is handed to the app.
        assertEquals(null, signal.get());

        server.im.sendSignal(DEVICE, "sig-2", "custom.biz", "hello");
        await("signal callback", () -> signal.get() != null);
        assertEquals("custom.biz", signal.get().getBid());
        assertEquals("hello", signal.get().getContent());
        // A signal handed to the app is answered to the server as well.
        await("signal sig-2 answered", () -> server.im.received.contains("signal sig-2"));
    }

    @Test
    public void f_aresRequestGetsTheTargetsResponseSyncAndAsyncOrTimesOut() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back into host below.
        HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        target.createContext("/echo", exchange -> {
            // Echoes the method, the X-Test header and the body in one string, so a single assert
            // shows all three reached the target.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Answers after 3 s: past the 1 s timeout of the impatient client below, within the 5 s of
        // the first client.
        target.createContext("/slow", exchange -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        target.start();
        try {
            String host = "127.0.0.1:" + target.getAddress().getPort();
            AresClient client = new AresClient.BuildConfig().setTimeout(5, TimeUnit.SECONDS).build();
            com.dorrolia.ares.AresHeaders headers = new com.dorrolia.ares.AresHeaders();
            headers.addHeader("X-Test", "yes");
            AresRequest post = new AresRequest.Builder().setHost(host).setApiUrl("echo").setMethod("POST")
                    .setHeaders(headers).setBody("hello").setBodyEncodingType(AresBodyEncodeType.GZIP).build();
            AresResponse response = client.newCall(post).syncExecute();
            assertEquals(200, response.getStatusCode());
            assertEquals("POST yes hello", response.getBody());

            final AtomicReference<AresResponse> async = new AtomicReference<>();
            // The API path is given here with a leading slash and as "echo" above; both must reach
            // /echo.
            client.newCall(new AresRequest.Builder().setHost(host).setApiUrl("/echo").build())
                    .asyncExecute(new AresCallback() {
                        @Override
                        public void onResponse(AresResponse aresResponse) {
                            async.set(aresResponse);
                        }
                    });
            await("async response", () -> async.get() != null);
            // A GET with no header and no body echoes "GET null ": getFirst yields null for the
            // missing X-Test and the body is empty.
            assertEquals("GET null ", async.get().getBody());

            AresClient impatient = new AresClient.BuildConfig().setTimeout(1, TimeUnit.SECONDS).build();
            AresResponse late = impatient.newCall(new AresRequest.Builder().setHost(host).setApiUrl("/slow").build()).syncExecute();
            // A timeout comes back as a response whose status is REQUEST_TIME_OUT's code, not as
            // an exception.
            assertEquals(AresCode.REQUEST_TIME_OUT.getCode(), late.getStatusCode());
        } finally {
            // Stops the target in finally so its port is released even when an assert fails.
            target.stop(0);
        }
    }

    @Test
    public void g_disabledNotificationStopsDispatch() throws Exception {
        // While notifications are off, the push is still acked but not dispatched; finally
        // re-enables them because later tests share KPush.
        KPush.INSTANCE.enableNotification(false);
        try {
            server.im.sendPush(DEVICE, 9004, APP_ID, "quiet");
            await("ack", () -> server.im.received.contains("ack 9004"));
            // Short pause so a late dispatch would show before asserting there was none.
            Thread.sleep(300);
            assertTrue(dispatched.isEmpty());
        } finally {
            KPush.INSTANCE.enableNotification(true);
        }
        // After re-enabling, an ordinary push must reach the listener again.
        server.im.sendPush(DEVICE, 9005, APP_ID, "loud");
        await("dispatch", () -> dispatched.size() == 1);
    }

    @Test
    public void h_extensionMessagesTakenByTheExtensionAreNotShown() throws Exception {
        // With PEC on, a message the extension listener returns true for (here, one starting with
        // "pec:") is acked but not dispatched; "news" still is.
        KPush.INSTANCE.setPushType(Arrays.asList(PushType.TIGASE_PUSH, PushType.PEC));
        KPush.INSTANCE.setPECListener((PushExtManager.OnPushExtReceiveListener) (context, message) -> message.startsWith("pec:"));
        try {
            server.im.sendPush(DEVICE, 9006, APP_ID, "pec:config");
            await("ack", () -> server.im.received.contains("ack 9006"));
            server.im.sendPush(DEVICE, 9007, APP_ID, "news");
            await("dispatch", () -> !dispatched.isEmpty());
            Thread.sleep(300);
            assertEquals(1, dispatched.size());
            assertEquals("news", dispatched.get(0).getMsg());
        } finally {
            // Restores a listener that claims nothing and plain Tigase push, so later tests
            // dispatch every message.
            KPush.INSTANCE.setPECListener((PushExtManager.OnPushExtReceiveListener) (context, message) -> false);
            KPush.INSTANCE.setPushType(Collections.singletonList(PushType.TIGASE_PUSH));
        }
    }

    @Test
    public void i_samePushTwiceAtOnceIsDispatchedAndBroadcastOnce() throws Exception {
        // Ids 9101 to 9105 are each sent twice back to back, ten pushes in all, which must give
        // ten acks but five dispatches and five broadcasts.
        for (long pushId = 9101; pushId <= 9105; pushId++) {
            server.im.sendPush(DEVICE, pushId, APP_ID, "twice " + pushId);
            server.im.sendPush(DEVICE, pushId, APP_ID, "twice " + pushId);
        }
        // The "ack 91" prefix counts only this test's ids, since the ids used earlier (9001 to
        // 9007) log as "ack 900…".
        await("every ack", () -> server.im.received.stream().filter(line -> line.startsWith("ack 91")).count() == 10);
        Thread.sleep(300);
        assertEquals(5, dispatched.size());
        assertEquals(5, broadcasts());
    }

    /** Reads the pending dual confirmations the push SDK keeps in its settings. */
    private static class PrefUtilsView {
        /**
         * Reads the key chain preference in which d_ looks for the biz id of a pending dual
         * confirmation.
         */
        static String keyChain(Context context) {
            return com.dorrolia.commom.sharepreference.PrefUtils.getKeyChain(context);
        }
    }
}
