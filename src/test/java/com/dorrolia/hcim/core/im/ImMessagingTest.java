/*
 * Exercises messaging between user A, the SDK under test, and user B, a bare protocol client,
 * through a local server that routes between them. Before each job the SDK is started and logged
 * in, a listener collects every incoming message, command, notice, error and signal into received,
 * sends report their status into sent, and then both lists are emptied. Jobs run in name order and
 * share the server and B's single connection. B's frames are built by hand from the protocol
 * classes, while A sends only through the SDK's sender.
 */
package com.dorrolia.hcim.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static server.TestServer.await;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseError;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.ConflictError;
import com.dorrolia.hcim.entity.DeleteCommand;
import com.dorrolia.hcim.entity.KickoffCommand;
import com.dorrolia.hcim.entity.NoGroupError;
import com.dorrolia.hcim.entity.NotInGroupError;
import com.dorrolia.hcim.entity.ReceiptMessage;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.entity.SignalMessage;
import com.dorrolia.hcim.entity.SpeakingNotice;
import com.dorrolia.hcim.entity.TypingNotice;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.dorrolia.hcim.service.conn.ConnState;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import server.RawImClient;
import server.StandInServer;
import server.TestServer;

/**
 * User A is the SDK, as an app drives it; user B is a bare protocol client. Both are logged in on
 * the stand-in, which routes between them.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImMessagingTest {
    private static final String A = "10001";
    private static final String B = "20002";
    /**
     * Both lists are shared by all jobs and cleared in bothLoggedIn. They are copy-on-write
     * because SDK callbacks add to them while the test reads.
     */
    private static final List<Object> received = new CopyOnWriteArrayList<>();
    private static final List<BaseMessage> sent = new CopyOnWriteArrayList<>();
    /**
     * Created on the first job and reused afterwards, so B logs in only once.
     */
    private static RawImClient b;
    private StandInServer server;

    /**
     * The listener and the send recorder are installed again before every job, and the lists are
     * cleared last, so anything that arrived during setup is dropped.
     */
    @Before
    public void bothLoggedIn() throws Exception {
        server = TestServer.get();
        TestServer.startSdk();
        HCReceiver.INSTANCE.build(new HCReceiver.OnReceiveListener() {
            @Override
            public boolean onMessageReceive(BaseMessage message) {
                // Each listener method returns the result of add, which for this list is always
                // true.
                return received.add(message);
            }

            @Override
            public boolean onCommandReceive(BaseCommand command) {
                return received.add(command);
            }

            @Override
            public boolean onNoticeReceive(BaseNotice notice) {
                return received.add(notice);
            }

            @Override
            public void onErrorReceive(BaseError error) {
                received.add(error);
            }

            @Override
            public void onMessageACKReceive(String messageId) {
            }

            @Override
            public boolean onSignalReceive(SignalMessage signal) {
                return received.add(signal);
            }
        });
        TestServer.recordSends(sent);
        TestServer.loggedIn();
        if (b == null) {
            b = new RawImClient(B, "token-b");
        }
        received.clear();
        sent.clear();
    }

    /**
     * Waits until an item of the type has arrived, then returns the first one in arrival order.
     * isInstance also accepts subclasses, so an earlier item of a subclass satisfies this too.
     */
    private static <T> T receivedOf(Class<T> type) throws Exception {
        await(type.getSimpleName(), () -> received.stream().anyMatch(type::isInstance));
        return type.cast(received.stream().filter(type::isInstance).findFirst().get());
    }

    /**
     * Sends the frame over B's raw connection and returns it unchanged.
     */
    private static ProtoPackets.QYOneMessage fromB(ProtoPackets.QYOneMessage message) throws Exception {
        b.send(message);
        return message;
    }

    /**
     * A one-to-one text frame from B to A. mId is fresh on each call while messageId comes from
     * the caller, so repeated calls with one messageId model a message sent again. Job a shows
     * that messageType 2 reaches A as TEXT.
     */
    private static ProtoPackets.QMessage text(String messageId, String body) {
        ProtoPackets.QMessage msg = new ProtoPackets.QMessage();
        msg.mId = UUID.randomUUID().toString();
        msg.messageId = messageId;
        msg.from = RawImClient.uid(B, HCSDK.INSTANCE.getConfig().getServiceName());
        msg.to = RawImClient.uid(A, HCSDK.INSTANCE.getConfig().getServiceName());
        msg.bodyContent = body;
        msg.msgTypeInfo = new ProtoPackets.QMessageTypeInfo();
        msg.msgTypeInfo.messageType = 2;
        return msg;
    }

    /**
     * A notice from B to A with an empty JSON object as content. The type decides which notice
     * class A builds, as job b checks.
     */
    private static ProtoPackets.QNotice notice(int type, String extTypeName) {
        ProtoPackets.QNotice notice = new ProtoPackets.QNotice();
        notice.mId = UUID.randomUUID().toString();
        notice.noticeId = UUID.randomUUID().toString();
        notice.type = type;
        notice.extTypeName = extTypeName;
        notice.content = "{}";
        notice.from = RawImClient.uid(B, HCSDK.INSTANCE.getConfig().getServiceName());
        notice.to = RawImClient.uid(A, HCSDK.INSTANCE.getConfig().getServiceName());
        return notice;
    }

    /**
     * A command from B to A. Type, extension name and content are the caller's, and the ids are
     * fresh on each call.
     */
    private static ProtoPackets.QCommand command(int type, String extTypeName, String content) {
        ProtoPackets.QCommand command = new ProtoPackets.QCommand();
        command.mId = UUID.randomUUID().toString();
        command.cmdId = UUID.randomUUID().toString();
        command.type = type;
        command.extTypeName = extTypeName;
        command.content = content;
        command.from = RawImClient.uid(B, HCSDK.INSTANCE.getConfig().getServiceName());
        command.to = RawImClient.uid(A, HCSDK.INSTANCE.getConfig().getServiceName());
        return command;
    }

    @Test
    public void a_textMessagesGoBothWaysWithSentStatusAndAck() throws Exception {
        BaseMessage message = new BaseMessage("hello B").setTo(B).setType(BaseMessage.Type.TEXT);
        HCSender.INSTANCE.sendMessage(message);
        // B takes its next frame that has the message field set.
        ProtoPackets.QMessage atB = b.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg();
        assertEquals("hello B", atB.bodyContent);
        assertEquals(A, atB.from.user);
        // The sent status arrives through the recorder, and its message id matches the one B
        // received.
        await("sent", () -> !sent.isEmpty());
        assertEquals(BaseMessage.STATUS_SENT, sent.get(0).getSendStatus());
        assertEquals(atB.messageId, sent.get(0).getMessageId());

        // With pushswitch false on the wire, A's message carries PUSH_SWITCH_OFF.
        ProtoPackets.QMessage quiet = text("m-b-1", "hello A");
        quiet.msgHint = new ProtoPackets.QMessageHint();
        quiet.msgHint.pushswitch = false;
        fromB(new ProtoPackets.QYOneMessage().setMsg(quiet));
        BaseMessage atA = receivedOf(BaseMessage.class);
        assertEquals("hello A", atA.getBody());
        assertEquals(BaseMessage.Type.TEXT, atA.getType());
        assertEquals(B, atA.getFrom());
        assertEquals(BaseMessage.PUSH_SWITCH_OFF, atA.getPushSwitch());
        // A acknowledges by messageId, and the server records the ack as "msgack " followed by the
        // id.
        await("A's ack at the server", () -> server.im.received.contains("msgack m-b-1"));

        // The server lists A and B in group 77, so A's group message reaches B carrying gid 77.
        server.im.setGroupMembers(77, A, B);
        HCSender.INSTANCE.sendMessage(new BaseMessage("hello group").setGroupId("77").setTo("77").setType(BaseMessage.Type.TEXT));
        ProtoPackets.QMessage inGroup = b.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg();
        assertEquals("hello group", inGroup.bodyContent);
        assertEquals(77, inGroup.gid);

        // A red-bag message goes out with messageType 14 on the wire.
        HCSender.INSTANCE.sendMessage(new BaseMessage("{\"amount\":1}").setTo(B).setType(BaseMessage.Type.REDBAG));
        assertEquals(14, b.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg().msgTypeInfo.messageType);
    }

    @Test
    public void b_noticesAndReceiptsArriveAsTheirClasses() throws Exception {
        // Notice types 4 and 5 arrive as TypingNotice and SpeakingNotice. Type 1 with an extension
        // name arrives as a plain BaseNotice carrying that name as its custom type.
        fromB(new ProtoPackets.QYOneMessage().setNotice(notice(4, "")));
        receivedOf(TypingNotice.class);
        fromB(new ProtoPackets.QYOneMessage().setNotice(notice(5, "")));
        receivedOf(SpeakingNotice.class);
        fromB(new ProtoPackets.QYOneMessage().setNotice(notice(1, "poke")));
        // getClass is compared instead of using receivedOf, so only a notice of exactly BaseNotice
        // counts and not an earlier one of a subclass.
        await("custom notice", () -> received.stream().anyMatch(o -> o.getClass() == BaseNotice.class));
        BaseNotice custom = (BaseNotice) received.stream().filter(o -> o.getClass() == BaseNotice.class).findFirst().get();
        assertEquals("poke", custom.getCustomType());

        // A receipt is a message whose msgReceipt names the message that was read. A receives it
        // as a ReceiptMessage carrying that id.
        ProtoPackets.QMessage receipt = text("r-1", "");
        receipt.msgReceipt = new ProtoPackets.QMessageReceipt();
        receipt.msgReceipt.messageId = "m-read";
        receipt.msgReceipt.messageStatus = 2;
        fromB(new ProtoPackets.QYOneMessage().setMsg(receipt));
        assertEquals("m-read", receivedOf(ReceiptMessage.class).getReceiptMessageId());

        // Outgoing notices keep their kind on the wire: typing goes out as type 4, and a custom
        // notice keeps its extTypeName.
        TypingNotice typing = new TypingNotice();
        typing.setTo(B);
        HCSender.INSTANCE.sendNotice(typing);
        assertEquals(4, b.next(ProtoPackets.QYOneMessage.NOTICE_FIELD_NUMBER).getNotice().type);
        BaseNotice poke = new BaseNotice(null).setCustomType("poke");
        poke.setTo(B);
        HCSender.INSTANCE.sendNotice(poke);
        assertEquals("poke", b.next(ProtoPackets.QYOneMessage.NOTICE_FIELD_NUMBER).getNotice().extTypeName);
    }

    @Test
    public void c_commandsArriveAsTheirClassesAndKickoffOrConflictEndTheSession() throws Exception {
        // Command type 2 with revoke JSON arrives as RevokeCommand, and type 6 as DeleteCommand
        // with the content as its body. Type 9 with an extension name arrives as a plain
        // BaseCommand, which A answers with a command-response frame that B receives.
        fromB(new ProtoPackets.QYOneMessage().setCmd(command(2, "",
                "{\"revoke\":{\"messageId\":\"m-x\",\"from\":\"" + B + "\",\"userId\":" + A + ",\"privacy\":0}}")));
        assertEquals("m-x", receivedOf(RevokeCommand.class).getRevokeMessageId());
        fromB(new ProtoPackets.QYOneMessage().setCmd(command(6, "", "m-y")));
        assertEquals("m-y", receivedOf(DeleteCommand.class).getBody());
        fromB(new ProtoPackets.QYOneMessage().setCmd(command(9, "wave", "{\"n\":1}")));
        await("custom command", () -> received.stream().anyMatch(o -> o.getClass() == BaseCommand.class));
        assertEquals(ProtoPackets.QYOneMessage.CMDRSP_FIELD_NUMBER,
                b.next(ProtoPackets.QYOneMessage.CMDRSP_FIELD_NUMBER).getElementCase());

        // A's own command goes through sendMessage and reports a sent status just as a message
        // does.
        BaseCommand mine = new BaseCommand("{\"n\":2}");
        mine.setTo(B);
        HCSender.INSTANCE.sendMessage(mine);
        assertEquals("{\"n\":2}", b.next(ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER).getCmd().content);
        await("command sent", () -> !sent.isEmpty() && sent.get(0).getSendStatus() == BaseMessage.STATUS_SENT);

        // Server errors 2 and 3 reach A as NotInGroupError, which carries the gid from the JSON,
        // and NoGroupError.
        server.im.sendError(A, 2, "{\"messageid\":\"m-g\",\"gid\":\"77\"}");
        assertEquals("77", receivedOf(NotInGroupError.class).getGroupId());
        server.im.sendError(A, 3, "{}");
        receivedOf(NoGroupError.class);

        // A kickoff naming another device closes A's socket, and the kicker's device id reaches A.
        server.im.sendKickoff(A, "device-b");
        assertEquals("device-b", receivedOf(KickoffCommand.class).getKickerDevice().getDeviceId());
        assertFalse(Connector.INSTANCE.isQimConnected());

        // A logs in again so the conflict error has a session to reach. The error also closes the
        // socket and returns the state to init, and the next job's setup logs A back in.
        assertEquals("ok", TestServer.login(A, "token-1"));
        server.im.sendError(A, 4, "signed in elsewhere");
        assertEquals("signed in elsewhere", receivedOf(ConflictError.class).getErrorInfo());
        assertFalse(Connector.INSTANCE.isQimConnected());
        assertTrue(ConnState.INSTANCE.isInitState());
    }

    @Test
    public void d_signalIsDeliveredAndAckedOnce() throws Exception {
        // The server records the signal's ack as "imsignal " followed by its id.
        server.im.sendImSignal(A, "sig-im-1", "biz", "wake");
        SignalMessage signal = receivedOf(SignalMessage.class);
        assertEquals("wake", signal.getContent());
        await("signal ack", () -> server.im.received.contains("imsignal sig-im-1"));

        // The same signal id is sent again. After the pause, received still holds one item, so the
        // repeat was not delivered.
        server.im.sendImSignal(A, "sig-im-1", "biz", "wake");
        Thread.sleep(500);
        assertEquals(1, received.size());
    }

    @Test
    public void d2_aRepeatedMessageIsAckedOnlyOnEveryThirdRepeat() throws Exception {
        // One at a time: the receiver hands each frame to its own worker.
        for (int i = 1; i <= 4; i++) {
            // Each copy carries messageId "m-again" with a new mId.
            fromB(new ProtoPackets.QYOneMessage().setMsg(text("m-again", "again")));
            final int delivered = i;
            await("delivery " + i, () -> received.size() == delivered);
        }
        // Every copy reaches the listener, but only two acks are expected. Copy 1 is acknowledged
        // as new, copies 2 and 3 (the first and second repeats) are not, and copy 4, the third
        // repeat, is.
        await("two acks", () -> Collections.frequency(server.im.received, "msgack m-again") == 2);
        // The pause lets any extra ack arrive, so the assertion checks that the count stays at two
        // and not only that it reached two.
        Thread.sleep(300);
        assertEquals(2, Collections.frequency(server.im.received, "msgack m-again"));
    }

    @Test
    public void d3_anAppFaultInTheSentCallbackDoesNotStopLaterSends() throws Exception {
        // the app's send listener throws each time it is told of a sent message
        final List<BaseMessage> told = new CopyOnWriteArrayList<BaseMessage>() {
            @Override
            public boolean add(BaseMessage msg) {
                super.add(msg);
                throw new IllegalStateException("app fault");
            }
        };
        // This throwing list replaces the recorder for this job. It stores each message before
        // throwing, so told still counts every report.
        TestServer.recordSends(told);
        HCSender.INSTANCE.sendMessage(new BaseMessage("first").setTo(B).setType(BaseMessage.Type.TEXT));
        assertEquals("first", b.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg().bodyContent);
        await("first reported", () -> told.size() == 1);
        // The second send still goes out and is reported, so the fault in the first report did not
        // stop the sender.
        HCSender.INSTANCE.sendMessage(new BaseMessage("second").setTo(B).setType(BaseMessage.Type.TEXT));
        assertEquals("second", b.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg().bodyContent);
        await("second reported", () -> told.size() == 2);
    }

    @Test
    public void e_sendWhileTheSocketIsDownReportsTheTimeout() throws Exception {
        // With a 1-second queue limit and the socket closed, A's message waits in the sender
        // queue.
        HCSDK.INSTANCE.getConfig().setSenderQueueTimeout(1, TimeUnit.SECONDS);
        Connector.INSTANCE.disconnect();
        HCSender.INSTANCE.sendMessage(new BaseMessage("while down").setTo(B).setType(BaseMessage.Type.TEXT));
        // The queue times messages by the device's uptime clock, which the test moves on.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // After the clock moves 2 seconds, past the 1-second limit, the message is reported as
        // timed out.
        await("timeout status", () -> !sent.isEmpty());
        assertEquals(BaseMessage.STATUS_TIMEOUT, sent.get(0).getSendStatus());

        // After A logs in again the queued message still goes out. B receives it, and a second
        // report with sent status follows the timeout report.
        assertEquals("ok", TestServer.login(A, "token-1"));
        assertEquals("while down", b.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg().bodyContent);
        await("sent once up again", () -> sent.size() == 2 && sent.get(1).getSendStatus() == BaseMessage.STATUS_SENT);
    }
}
