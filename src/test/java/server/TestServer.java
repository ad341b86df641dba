package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCSender;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.ImDevice;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.service.conn.ConnState;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in server and the IM SDK, each started once for the whole test run, and a wait that
 * keeps the main looper running.
 */
public final class TestServer {
    /**
     * Guarded by the class lock, through the synchronized methods.
     */
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        return server;
    }

    /** The SDK configuration an app on this machine uses. */
    public static HCConfig imConfig() {
        Map<String, String> hosts = new HashMap<>();
        hosts.put("api", "api.im.example");
        hosts.put("connector", "connector.im.example");
        hosts.put("history", "history.im.example");
        return new HCConfig().setServiceName(Business.paopao.domain()).setBusiness("paopao")
                .setHostMap(hosts).setUniqueId("device-a").setResource("android")
                .setClientVersion("4.0").setAuthType(Connector.SaslType.ATOKEN);
    }

    /**
     * Initialises the SDK as an app does and, playing the OS, creates the IMService it asks for;
     * returns when the socket is up. Does nothing once the SDK runs.
     */
    public static synchronized void startSdk() throws Exception {
        get();
        // A non-null SDK context means init has already run in this JVM.
        if (HCSDK.INSTANCE.getSDKContext() != null) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        HCSDK.init(app, imConfig());
        // Robolectric only records the start request, so the test takes the intent and drives
        // create and startCommand itself.
        await("IMService start", () -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);
        await("socket connected", Connector.INSTANCE::isNexusConnected);
    }

    /** Logs in and waits for the callback; returns "ok" or the failure's code. */
    public static String login(String account, String token) throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        HCLogin.getInstance().login(new ImLoginInfo(account, token, ImLoginInfo.LoginType.manual), new ImDevice(),
                new HCLogin.Callback() {
                    @Override
                    public void onSuccess() {
                        result.set("ok");
                    }

                    @Override
                    public void onFailure(HCLogin.ResultCode code) {
                        result.set(code.name());
                    }
                });
        // The callback may arrive through the main looper, which await keeps running.
        await("login callback", () -> result.get() != null);
        return result.get();
    }

    /** Logs user 10001 in with token-1 (issued to it) unless that session is logged in already. */
    public static void loggedIn() throws Exception {
        get().im.issueToken("10001", "token-1");
        // Logs in again if either the connection or the state is not valid.
        if (!Connector.INSTANCE.isQimConnected() || !ConnState.INSTANCE.isValidState()) {
            assertEquals("ok", login("10001", "token-1"));
        }
    }

    /** Makes the app's send listener one that keeps every message it is told of in sent. */
    public static void recordSends(final List<BaseMessage> sent) {
        // The listener reports nothing pending and nothing already sent.
        HCSender.INSTANCE.build(new HCSender.OnSendListener() {
            @Override
            public List<BaseMessage> getSortedSendingMessages() {
                return Collections.emptyList();
            }

            @Override
            public boolean isMessageSent(String msgId) {
                return false;
            }

            @Override
            public void onMessageSent(BaseMessage msg) {
                sent.add(msg);
            }
        });
    }

    /** Waits up to 20 s for the condition, running what is posted to the main thread meanwhile. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked before the looper is first idled. fail throws, so a timeout
        // ends the loop.
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
