/*
 * Drives the IM SDK end to end against a local test server, in a fixed order: init and connect,
 * refused logins, a good login, heartbeat and automatic relogin after a dropped socket, then
 * logout. Methods run in name order, and each job starts from the state the last one left. Job a
 * leaves the SDK initialised and the socket up, b registers the broadcast receiver whose list
 * later jobs read, and c leaves USER logged in for d and e. So a job run alone lacks that state.
 */
package com.dorrolia.hcim.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.await;
import static server.TestServer.login;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.service.SocketBinder;
import com.dorrolia.hcim.service.conn.ConnState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ImSocketServer;
import server.StandInServer;
import server.TestServer;

/**
 * The IM connection as an app drives it, against the stand-in: the SDK is process-wide, so the
 * jobs run in order on one initialised SDK.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImConnectionTest {
    private static final String USER = "10001";
    private static StandInServer server;
    /**
     * Holds the action of every local broadcast the receiver from listen has seen, shared by all
     * jobs. It is copy-on-write, so the receiver can add entries while a waiting test reads them.
     */
    private static final List<String> broadcasts = new CopyOnWriteArrayList<>();

    /**
     * USER's token is issued once for the class, and every later login of USER uses it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
        server.im.issueToken(USER, "token-1");
    }

    /**
     * Registers one receiver for the given actions on the context's local broadcast manager. It is
     * called only in b, so later jobs keep reading the same list.
     */
    private static void listen(Context context, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /**
     * True when any open session on the server belongs to the given user id.
     */
    private static boolean online(String user) {
        for (ImSocketServer.Session session : server.im.online()) {
            if (session.user.equals(user)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_initStartsImServiceWhichJoinsTheSocketAndConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set from the socket callback and polled by await below.
        final AtomicReference<Boolean> connected = new AtomicReference<>(false);
        // The callback is added before init, so it is in place before the service can connect.
        SocketBinder.INSTANCE.addCallback(new SocketBinder.Callback() {
            @Override
            public void onDataReceived(byte[] data, long[] seq) {
            }

            @Override
            public void onSocketConnected() {
                connected.set(true);
            }

            @Override
            public void onSocketClosed() {
            }

            @Override
            public void onSocketClosedOnError(Throwable err) {
            }

            @Override
            public int getBiz() {
                return 2;
            }
        });
        HCSDK.init(app, TestServer.imConfig());
        // Robolectric records a started service without running it. The test therefore waits for
        // the start request, checks that it targets IMService, and then creates the service with
        // that intent and runs onStartCommand itself.
        await("IMService start", () -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IMService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);

        await("socket connected through SocketBinder", connected::get);
        assertTrue(Connector.INSTANCE.isNexusConnected());
    }

    @Test
    public void b_refusedAndEmptyTokensFailBeforeAnyLogin() throws Exception {
        listen(HCSDK.INSTANCE.getSDKContext(), "com.dorrolia.hotchat.user.login",
                "com.dorrolia.hotchat.user.login.incorrect", "com.dorrolia.hotchat.user.logout");
        // An empty token is refused, and no session is opened for that user.
        assertEquals("AUTH_FAILED", login("10002", ""));
        assertFalse(online("10002"));
        // Once a token exists, a wrong one is refused as well. The connection state returns to
        // init and the login-incorrect broadcast goes out.
        server.im.issueToken("10002", "right");
        assertEquals("AUTH_FAILED", login("10002", "wrong"));
        assertTrue(ConnState.INSTANCE.isInitState());
        await("incorrect broadcast", () -> broadcasts.contains("com.dorrolia.hotchat.user.login.incorrect"));
        assertFalse(online("10002"));
    }

    @Test
    public void c_loginSucceedsWithTheLoginBroadcastAndValidState() throws Exception {
        // Success is checked three ways, by the login result, a valid connection state and a
        // server session, and then by the login broadcast.
        assertEquals("ok", login(USER, "token-1"));
        assertTrue(ConnState.INSTANCE.isValidState());
        assertTrue(online(USER));
        await("login broadcast", () -> broadcasts.contains("com.dorrolia.hotchat.user.login"));
    }

    @Test
    public void d_heartbeatIsAnsweredAndADroppedSocketLogsInAgain() throws Exception {
        // A heartbeat is sent before and after the drop.
        assertTrue(HeartbeatState.sendPingPacket());
        // Cleared so that only a login broadcast from the relogin can satisfy the wait below.
        broadcasts.clear();
        // The server closes USER's socket. The test makes no login call, so being online again
        // with a valid state means the SDK reconnected and logged in by itself.
        server.im.drop(USER);
        await("relogin after the drop", () -> online(USER) && ConnState.INSTANCE.isValidState());
        await("login broadcast again", () -> broadcasts.contains("com.dorrolia.hotchat.user.login"));
        assertTrue(HeartbeatState.sendPingPacket());
    }

    @Test
    public void e_logoutEndsTheSession() throws Exception {
        final AtomicReference<Boolean> done = new AtomicReference<>(false);
        // Logout reports through a callback. The waits then check that the session ended on the
        // server, the logout broadcast was sent, the state is back to init and the socket is
        // closed.
        HCLogin.getInstance().logout(new HCLogin.Callback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailure(HCLogin.ResultCode code) {
            }
        });
        await("logout callback", done::get);
        await("session ended", () -> !online(USER));
        await("logout broadcast", () -> broadcasts.contains("com.dorrolia.hotchat.user.logout"));
        assertTrue(ConnState.INSTANCE.isInitState());
        assertFalse(Connector.INSTANCE.isQimConnected());
    }
}
