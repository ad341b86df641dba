/*
 * Drives the SDK's HTTP paths against the test server, with A as the logged-in SDK user and B as a
 * raw protocol client. The paths covered are an HTTP fallback for sending, commander calls, clock
 * sync and pingback upload. Tests run in name order and share the static client b across
 * instances. call() turns the SDK's callback APIs into a blocking return, so assertions can run in
 * line.
 */
package com.dorrolia.hcim.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static server.TestServer.await;

import android.content.Context;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCCommander;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.core.im.HCSender;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OnlineDevice;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.listener.BaseCallback;
import com.dorrolia.hcim.manager.IMPingBackManager;
import com.dorrolia.hcim.manager.PingbackStore;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.HCPrefUtils;
import com.dorrolia.hcim.utils.StandardTimeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import server.RawImClient;
import server.StandInServer;
import server.TestServer;

/**
 * The IM SDK's HTTP jobs against the HTTPS stand-in; user A is the SDK, user B a bare protocol
 * client.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImHttpTest {
    private static final String A = "10001";
    private static final String B = "20002";
    private static RawImClient b;
    /**
     * A new list for each test instance, filled through recordSends with the messages the SDK
     * reports sent. A CopyOnWriteArrayList can be read while it is being appended to.
     */
    private final List<BaseMessage> sent = new CopyOnWriteArrayList<>();
    private StandInServer server;

    @Before
    public void loggedIn() throws Exception {
        server = TestServer.get();
        TestServer.startSdk();
        TestServer.loggedIn();
        if (b == null) {
            b = new RawImClient(B, "token-b");
        }
        TestServer.recordSends(sent);
    }

    /**
     * Hands a callback to the request and waits until onNext or onError fills outcome. An error is
     * rethrown as an AssertionError. A null result is stored as the string "null", because a
     * reference still holding null means "no answer yet" to await; the string is turned back into
     * null on return.
     */
    static <T> T call(java.util.function.Consumer<BaseCallback<T>> request) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        request.accept(new BaseCallback<T>() {
            @Override
            public void onNext(T result) {
                outcome.set(result == null ? "null" : result);
            }

            @Override
            public void onError(Throwable t) {
                outcome.set(t);
            }

            @Override
            public void onComplete() {
            }
        });
        await("callback", () -> outcome.get() != null);
        if (outcome.get() instanceof Throwable) {
            throw new AssertionError(outcome.get());
        }
        @SuppressWarnings("unchecked")
        T result = "null".equals(outcome.get()) ? null : (T) outcome.get();
        return result;
    }

    @Test
    public void a_sendFallsBackToHttpWhenTheSocketIsDownAndTheMessageArrives() throws Exception {
        // With the socket closed and the state marked invalid, sendMessage has to go over HTTP.
        Connector.INSTANCE.disconnect();
        ConnState.INSTANCE.setConnState(ConnState.STATE_INVALID);
        HCSender.INSTANCE.sendMessage(new BaseMessage("over http").setTo(B).setType(BaseMessage.Type.TEXT));
        // B still receives the message on its socket, which shows the HTTP API routed it on.
        ProtoPackets.QMessage atB = b.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg();
        assertEquals("over http", atB.bodyContent);
        assertEquals(A, atB.from.user);
        assertTrue("stored by the HTTP API", atB.storeId > 0);
        // The send status is recorded only after the HTTP reply, so the test waits for it before
        // checking.
        await("sent", () -> !sent.isEmpty());
        assertEquals(BaseMessage.STATUS_SENT, sent.get(0).getSendStatus());
    }

    @Test
    public void b_commanderRevokesListsDevicesAndKicksOff() throws Exception {
        RevokeCommand revoke = new RevokeCommand("m-to-revoke");
        revoke.setTo(B);
        call((BaseCallback<String> callback) -> HCCommander.INSTANCE.revokeMessage(revoke, callback));
        // The revoke reaches B as a command whose JSON content holds revoke.messageId.
        JSONObject content = new JSONObject(b.next(ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER).getCmd().content);
        assertEquals("m-to-revoke", content.getJSONObject("revoke").getString("messageId"));
        // only the exact success code counts: an empty or a missing code is a failure
        assertFalse(HttpResult.fill(new JSONObject().put("code", "")).setSuccessCode("0").isSuccess());
        assertFalse(HttpResult.fill(new JSONObject()).setSuccessCode("0").isSuccess());

        // A second connection for A as device-z, closed by try-with-resources. The online list
        // must show it beside the SDK's own device-a.
        try (RawImClient otherDevice = new RawImClient(A, "token-1", "device-z")) {
            List<OnlineDevice> devices = call((BaseCallback<List<OnlineDevice>> callback) -> HCCommander.INSTANCE.onlineList(callback));
            List<String> ids = new CopyOnWriteArrayList<>();
            for (OnlineDevice device : devices) {
                ids.add(device.getDeviceId());
            }
            assertTrue(ids.toString(), ids.contains("device-a") && ids.contains("device-z"));

            assertTrue(call((BaseCallback<Boolean> callback) -> HCCommander.INSTANCE.kickoff("device-z", callback)));
            // The kicked connection receives a type-3 command, and the list then holds only one
            // device.
            assertEquals(3, otherDevice.next(ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER).getCmd().type);
            assertEquals(1, call((BaseCallback<List<OnlineDevice>> callback) -> HCCommander.INSTANCE.onlineList(callback)).size());
        }
    }

    @Test
    public void c_standardTimeSyncSetsTheDifferenceToTheServerClock() {
        Context context = HCSDK.INSTANCE.getSDKContext();
        // Presetting a one-hour diff (3,600,000 ms) means only a real sync can bring both readings
        // within the 5,000 ms slack.
        HCPrefUtils.setTimeDiff(context, 3_600_000);
        StandardTimeUtils.sync(context);
        assertTrue(Math.abs(HCPrefUtils.getTimeDiff(context)) < 5_000);
        assertTrue(Math.abs(StandardTimeUtils.getStandardTime() - System.currentTimeMillis()) < 5_000);
    }

    @Test
    public void d_pingbacksArrive() throws Exception {
        // The message pingback is sent on its own; the test waits until one arriving pingback
        // contains its id.
        IMPingBackManager.getInstance().addMessagePingBack(109, "m-pingback", "txt", false, 12, null, null);
        await("message pingback", () -> server.pingbacks().stream().anyMatch(p -> p.contains("m-pingback")));

        PingbackStore.INSTANCE.write("{\"stored\":\"pb-1\"}");
        // Stored entries go up as one JSON array, which is what the "[" prefix check looks for.
        PingbackStore.INSTANCE.batchUpload();
        await("stored pingbacks", () -> server.pingbacks().stream().anyMatch(p -> p.startsWith("[") && p.contains("pb-1")));
        JSONArray batch = new JSONArray(server.pingbacks().stream().filter(p -> p.contains("pb-1")).findFirst().get());
        // A trailing separator would parse as a JSON null at the end of the array.
        assertFalse("no empty entry after the last", batch.isNull(batch.length() - 1));
    }
}
