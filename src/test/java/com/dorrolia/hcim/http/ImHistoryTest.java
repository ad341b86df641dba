/*
 * Checks that the history service returns what the test server stored and routed between two raw
 * protocol clients, B and C, with every query made with C's token. A shared @Before builds the
 * fixture only once. It sends one private message and one group message from B, keeps the store
 * ids C receives, and has C send a read receipt for the group message back to B. The tests run in
 * name order because later ones depend on state that earlier ones leave behind. For example, the
 * viewed marks set in the second test change what C's offline query returns.
 */
package com.dorrolia.hcim.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.entity.Conversation;
import com.dorrolia.hcim.entity.HistoryMessage;
import com.dorrolia.hcim.entity.HistoryParam;
import com.dorrolia.hcim.entity.HistoryReceipt;
import com.dorrolia.hcim.entity.HistorySession;
import com.dorrolia.hcim.entity.OfflineMessage;
import com.dorrolia.hcim.entity.RevokeCommand;
import com.dorrolia.hcim.proto.nano.ProtoPackets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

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
 * History calls return what the stand-in routed: B (a bare client, logged in with token-c) talks
 * to C, the user the calls are made for.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImHistoryTest {
    private static final String B = "30003";
    private static final String C = "30004";
    private static final String TOKEN_C = "token-c";
    private static final long GID = 88;
    /**
     * Static, so the clients and the store ids survive across the fresh test instance JUnit
     * creates for each test method.
     */
    private static RawImClient b;
    private static RawImClient c;
    /**
     * The store id the server gave the private message, as seen by C; later compared with the
     * session's max store id, the current id and the viewed mark.
     */
    private static long toC;
    private static long inGroup;
    /**
     * The service under test; every call passes a token, so no SDK login state is needed to pick
     * the user.
     */
    private static final HistoryServiceApi history = HistoryServiceImple.getInstance();

    @Before
    public void conversation() throws Exception {
        StandInServer server = TestServer.get();
        // b doubles as the "fixture built" flag: @Before runs before every test, and sending the
        // messages again would break the single-body and count assertions below.
        if (b != null) {
            return;
        }
        TestServer.startSdk();
        TestServer.loggedIn();
        b = new RawImClient(B, "token-b3");
        c = new RawImClient(C, TOKEN_C);
        // Group 88 has three members. With B as the sender, the receipt test expects a total of 2
        // (C and 30005), and 30005 never reads.
        server.im.setGroupMembers(GID, B, C, "30005");
        // Each send is followed by c.next, which waits for C's next packet with a message field,
        // so the store id is known before any history query.
        b.send(new ProtoPackets.QYOneMessage().setMsg(message(B, C, 0, "hello C")));
        toC = c.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg().storeId;
        // message() sees gid > 0 and addresses the group id on the "muc." domain with session type
        // 1.
        b.send(new ProtoPackets.QYOneMessage().setMsg(message(B, String.valueOf(GID), GID, "hello group")));
        inGroup = c.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER).getMsg().storeId;
        // The read receipt starts as a plain C-to-B message, because gid is 0 here. Its domain
        // gets the "muc." prefix and the gid is set afterwards, so that it goes out as a group
        // receipt for inGroup.
        ProtoPackets.QMessage read = message(C, B, 0, "");
        read.msgReceipt = new ProtoPackets.QMessageReceipt();
        read.msgReceipt.storeId = inGroup;
        read.msgReceipt.messageStatus = 2;
        read.to.domain = "muc." + read.to.domain;
        read.gid = GID;
        c.send(new ProtoPackets.QYOneMessage().setMsg(read));
        // B waits for the receipt, so the server has processed it before the receipt test counts
        // readers.
        b.next(ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER);
    }

    /**
     * Builds a type-2 message with fresh random mId and messageId on each call, so no two sends
     * share an id. For message(B, C, 0, ...) the target is C on the plain domain with session type
     * 0. For message(B, "88", 88, ...) it is 88 on the "muc." domain with session type 1.
     */
    private static ProtoPackets.QMessage message(String from, String to, long gid, String body) {
        ProtoPackets.QMessage msg = new ProtoPackets.QMessage();
        msg.mId = UUID.randomUUID().toString();
        msg.messageId = UUID.randomUUID().toString();
        msg.from = RawImClient.uid(from, Business.paopao.domain());
        msg.to = RawImClient.uid(to, (gid > 0 ? "muc." : "") + Business.paopao.domain());
        msg.gid = gid;
        msg.sessionType = gid > 0 ? 1 : 0;
        msg.bodyContent = body;
        msg.msgTypeInfo = new ProtoPackets.QMessageTypeInfo();
        msg.msgTypeInfo.messageType = 2;
        return msg;
    }

    /**
     * Flattens message bodies over all sessions in order; a session without messages adds nothing.
     */
    private static List<String> bodies(List<HistorySession> sessions) {
        List<String> bodies = new ArrayList<>();
        for (HistorySession session : sessions) {
            for (HistoryMessage message : session.getHistoryMessageList()) {
                bodies.add(message.getBaseMessage().getBody());
            }
        }
        return bodies;
    }

    @Test
    public void a_privateAndGroupMessagesOfflineAndConversationsComeFromTheStore() throws Exception {
        // One param per peer: history with B, at most 10 messages.
        List<HistorySession> privateHistory = history.getPrivateMessage(TOKEN_C,
                Collections.singletonList(new HistoryParam().setUid(Long.parseLong(B)).setNum(10))).getBody();
        assertEquals(Collections.singletonList("hello C"), bodies(privateHistory));
        assertEquals(toC, privateHistory.get(0).getMaxStoreId());
        List<HistorySession> groupHistory = history.getGroupMessage(TOKEN_C,
                Collections.singletonList(new HistoryParam().setGid(GID).setNum(10))).getBody();
        assertEquals(Collections.singletonList("hello group"), bodies(groupHistory));

        OfflineMessage offline = history.getOfflineMessage(TOKEN_C, "", Business.paopao).getBody();
        // No viewed marks are set yet, so both messages still count as offline.
        assertEquals(Collections.singletonList("hello C"), bodies(offline.getPrivateSessions()));
        assertEquals(Collections.singletonList("hello group"), bodies(offline.getGroupSessions()));

        List<Long> chats = new ArrayList<>();
        // Chat ids are the peer's uid for the private chat and the gid for the group, so exactly
        // 30003 and 88 are expected.
        for (Conversation conversation : history.conversationSynced(TOKEN_C, "paopao", false, -1, 10, null, "qim")
                .getBody().getConversations()) {
            chats.add(conversation.getChatId());
        }
        assertEquals(2, chats.size());
        assertTrue(chats.contains(Long.parseLong(B)) && chats.contains(GID));
    }

    @Test
    public void b_viewedAndCurrentStoreIdsAreKeptPerUser() {
        // The maps returned are keyed by the id as a string, although the request takes longs.
        assertEquals(Long.valueOf(toC), history.getPrivateCurrent(TOKEN_C, Collections.singletonList(Long.parseLong(B)))
                .getBody().get(B));
        assertEquals(Long.valueOf(inGroup), history.getGroupCurrent(TOKEN_C, Collections.singletonList(GID))
                .getBody().get(String.valueOf(GID)));
        // Marks both chats viewed up to their newest store ids.
        history.setPrivateViewed(TOKEN_C, Collections.singletonMap(Long.parseLong(B), toC));
        history.setGroupViewed(TOKEN_C, Collections.singletonMap(GID, inGroup));
        assertEquals(Long.valueOf(toC), history.getPrivateViewed(TOKEN_C).getBody().get(B));
        assertEquals(Long.valueOf(inGroup), history.getGroupViewed(TOKEN_C).getBody().get(String.valueOf(GID)));
        OfflineMessage offline = history.getOfflineMessage(TOKEN_C, "", Business.paopao).getBody();
        // With the private chat viewed up to toC, the private sessions come back as null, not as
        // an empty list.
        assertEquals(null, offline.getPrivateSessions());
        // Viewed marks are kept per user: B's token sees none of C's.
        assertTrue(history.getPrivateViewed("token-b3").getBody().isEmpty());
    }

    @Test
    public void c_receiptsCountWhoDeliveredAndRead() {
        // Asked by the sender B: total 2 counts C and 30005, and readTotal 1 is C's receipt from
        // the fixture.
        HistoryReceipt group = history.getGroupReceipt("token-b3", GID, Collections.singletonList(inGroup)).getBody();
        assertEquals(2, group.getReceiptCountList().get(0).getTotal());
        assertEquals(1, group.getReceiptCountList().get(0).getReadTotal());
        HistoryReceipt members = history.getGroupReceiptMembers("token-b3", GID, inGroup).getBody();
        assertEquals(Collections.singletonList(Long.parseLong(C)), members.getReceiptMember().getReadStatusMember());
        assertEquals(Collections.singletonList(30005L), members.getReceiptMember().getInitStatusMember());
        // C sent no receipt for the private message, and its receipt type reads 0.
        HistoryReceipt unread = history.getPrivateReceipt("token-b3", Long.parseLong(C), Collections.singletonList(toC)).getBody();
        assertEquals(0, unread.getReceiptCountList().get(0).getReceiptType());
    }

    @Test
    public void d_revokesAndCommandsSentToTheUserAreListed() throws Exception {
        ProtoPackets.QCommand revoke = new ProtoPackets.QCommand();
        revoke.mId = UUID.randomUUID().toString();
        revoke.cmdId = UUID.randomUUID().toString();
        revoke.type = 2;
        // The JSON content names the revoked message "m-old", and both listings below must parse
        // it back out.
        revoke.content = "{\"revoke\":{\"messageId\":\"m-old\",\"from\":\"" + B + "\",\"userId\":" + C + "}}";
        revoke.from = RawImClient.uid(B, Business.paopao.domain());
        revoke.to = RawImClient.uid(C, Business.paopao.domain());
        b.send(new ProtoPackets.QYOneMessage().setCmd(revoke));
        // Waiting for C's delivery ensures the server has stored the command before it is listed.
        c.next(ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER);

        OfflineMessage revokes = history.getRevokeMessage(TOKEN_C, "0").getBody();
        assertEquals("m-old", ((RevokeCommand) revokes.getHistoryRevokes().get(0).getBaseMessage()).getRevokeMessageId());
        OfflineMessage commands = history.getOfflineCommand(TOKEN_C, "0", Business.paopao.domain()).getBody();
        assertEquals("m-old", ((RevokeCommand) commands.getPrivateCommands().get(0).getHistoryCommandList().get(0)
                .getBaseCommand()).getRevokeMessageId());
        // A valid token's config mentions the user's uid; an unknown token yields code E00401
        // instead.
        assertTrue(history.getConfig(TOKEN_C).getBody().contains(C));
        assertEquals("E00401", history.getConfig("no-such-token").getCode());
    }
}
