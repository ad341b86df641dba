/*
 * Stand-in for the IM socket server, part of StandInServer: it listens on 127.0.0.1:5333, speaks
 * the framed protocol (12-byte Spell header, then the body), echoes the heartbeat frame, serves
 * business 3 (IM: login, ping, logout, routing messages, notices, receipts and commands between
 * logged-in sessions and to the members of groups, keeping what it routes) and business 2 (push:
 * connect, acks, pushes, dual confirms, device signals, the HTTP gateway).
 */
package server;

import com.dorrolia.hcim.connector.Mana;
import com.dorrolia.hcim.connector.Spell;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.dorrolia.hcim.utils.encode.EncoderUtils;
import com.dorrolia.impushservice.proto.nano.PushPacket;
import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

public class ImSocketServer {
    /** The code the client reads as a refused login (anything but the A0000x it knows). */
    static final String AUTH_REFUSED = "A00001";

    /** A logged-in device of a user on one socket. */
    public static class Session {
        public final String user;
        public final String deviceId;
        final ProtoPackets.QDevice device;
        final Socket socket;
        final String token;

        Session(String user, String token, ProtoPackets.QDevice device, Socket socket) {
            this.user = user;
            this.token = token;
            this.device = device == null ? new ProtoPackets.QDevice() : device;
            this.deviceId = this.device.deviceId;
            this.socket = socket;
        }
    }

    private final ExecutorService executor;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    /** Logged-in sessions by socket. */
    private final Map<Socket, Session> sessions = new ConcurrentHashMap<>();
    /** Tokens the server issued; an account without one takes any non-empty token. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Push-connected sockets by device id. */
    private final Map<String, Socket> pushDevices = new ConcurrentHashMap<>();
    /** Expiry (ms) of each dual push sent, by bizContentId. */
    private final Map<String, Long> dualExpiry = new ConcurrentHashMap<>();
    /**
     * What clients sent back: push acks ("ack <pushid>"), device signal responses ("signal
     * <messageId>"), IM message acks ("msgack <messageId>") and IM signal acks ("imsignal <messageId>").
     */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** While false, dual confirm requests go unanswered. */
    public volatile boolean answerDualConfirm = true;
    private final Gateway gateway = new Gateway();
    /** The members of each group, by group id. */
    final Map<Long, List<String>> groups = new ConcurrentHashMap<>();
    private final AtomicLong storeIds = new AtomicLong(1000);
    /** Every message, receipt, notice and command routed, in order. */
    public final List<ProtoPackets.QYOneMessage> routed = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    ImSocketServer(ExecutorService executor) {
        this.executor = executor;
    }

    void start() throws IOException {
        serverSocket = new ServerSocket(5333, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    sockets.add(socket);
                    executor.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    void stop() throws IOException {
        serverSocket.close();
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    public void issueToken(String account, String token) {
        tokens.put(account, token);
    }

    /** The sessions that are logged in now. */
    public List<Session> online() {
        return new CopyOnWriteArrayList<>(sessions.values());
    }

    /** Closes every socket of the user or device, as a server that loses them would. */
    public void drop(String userOrDevice) throws IOException {
        for (Session session : online()) {
            if (session.user.equals(userOrDevice)) {
                session.socket.close();
            }
        }
        Socket device = pushDevices.get(userOrDevice);
        if (device != null) {
            device.close();
        }
    }

    private void serve(Socket socket) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                if (in.readByte() != Mana.MAGIC) {
                    continue;
                }
                byte[] header = new byte[Spell.LENGTH];
                header[0] = Mana.MAGIC;
                in.readFully(header, 1, 2);
                if (header[1] == 0 && header[2] == 0) {
                    synchronized (socket) {
                        socket.getOutputStream().write(header, 0, 3); // a heartbeat is answered in kind
                    }
                    continue;
                }
                in.readFully(header, 3, Spell.LENGTH - 3);
                Spell spell = Spell.parse(header);
                byte[] body = new byte[spell.getBodyLength()];
                in.readFully(body);
                byte[] md5 = EncoderUtils.encodeMD5Byte(body);
                if (!Arrays.equals(spell.getBodyCheck(), Arrays.copyOfRange(md5, md5.length - Spell.CHECK_LENGTH, md5.length))) {
                    continue;
                }
                if (spell.getBusiness() == 3) {
                    onIm(socket, ProtoPackets.QYOneMessage.parseFrom(body));
                } else if (spell.getBusiness() == 2) {
                    onPush(socket, PushPacket.PushOneMessage.parseFrom(body));
                }
            }
        } catch (IOException e) {
            // the client or the server closed the socket
        } finally {
            sessions.remove(socket);
            sockets.remove(socket);
            pushDevices.values().remove(socket);
        }
    }

    private void onIm(Socket socket, ProtoPackets.QYOneMessage message) throws IOException {
        ProtoPackets.QYOneMessage answer = new ProtoPackets.QYOneMessage();
        switch (message.getElementCase()) {
            case ProtoPackets.QYOneMessage.AUTH_FIELD_NUMBER: {
                ProtoPackets.QAuth auth = message.getAuth();
                ProtoPackets.QAuthResponse response = new ProtoPackets.QAuthResponse();
                response.mId = auth.mId;
                String issued = tokens.get(auth.userId);
                if (auth.userId.isEmpty() || auth.authstr.isEmpty() || (issued != null && !issued.equals(auth.authstr))) {
                    response.code = AUTH_REFUSED;
                    response.msg = "token refused";
                } else {
                    response.code = "A00000";
                    response.msg = "ok";
                    response.sessionId = UUID.randomUUID().toString();
                    response.hydratoken = UUID.randomUUID().toString();
                    response.timestamp = System.currentTimeMillis();
                    sessions.put(socket, new Session(auth.userId, auth.authstr, auth.device, socket));
                }
                answer.setAuthrsp(response);
                break;
            }
            case ProtoPackets.QYOneMessage.PING_FIELD_NUMBER: {
                ProtoPackets.QPong pong = new ProtoPackets.QPong();
                pong.mId = message.getPing().mId;
                answer.setPong(pong);
                break;
            }
            case ProtoPackets.QYOneMessage.LOGOUT_FIELD_NUMBER: {
                ProtoPackets.QLogoutResponse response = new ProtoPackets.QLogoutResponse();
                response.mId = message.getLogout().mId;
                response.code = "A00000";
                sessions.remove(socket);
                answer.setLogoutrsp(response);
                break;
            }
            case ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER: {
                ProtoPackets.QMessage msg = message.getMsg();
                route(socket, message, msg.to, msg.gid);
                ProtoPackets.QMessageResponse response = new ProtoPackets.QMessageResponse();
                response.mId = msg.mId;
                response.messageId = msg.messageId;
                response.sessionType = msg.sessionType;
                answer.setMsgrsp(response);
                break;
            }
            case ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER: {
                ProtoPackets.QCommand command = message.getCmd();
                route(socket, message, command.to, command.gid);
                ProtoPackets.QCommandResponse response = new ProtoPackets.QCommandResponse();
                response.mId = command.mId;
                response.cmdId = command.cmdId;
                response.code = "A00000";
                answer.setCmdrsp(response);
                break;
            }
            case ProtoPackets.QYOneMessage.NOTICE_FIELD_NUMBER:
                route(socket, message, message.getNotice().to, message.getNotice().gid);
                return;
            case ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER:
                received.add("msgack " + message.getMsgrsp().messageId);
                return;
            case ProtoPackets.QYOneMessage.SIGNALRESPONSE_FIELD_NUMBER:
                received.add("imsignal " + message.getSignalResponse().messageId);
                return;
            case ProtoPackets.QYOneMessage.NEG_FIELD_NUMBER: {
                ProtoPackets.QNegotiationResponse response = new ProtoPackets.QNegotiationResponse();
                response.mId = message.getNeg().mId;
                answer.setNegrsp(response);
                break;
            }
            default:
                return;
        }
        send(socket, 3, answer);
    }

    /**
     * Forwards to the sessions of the receiving user, or to those of a group's members ("muc."
     * domain) but the sender, and keeps what it routed.
     */
    void route(Socket from, ProtoPackets.QYOneMessage message, ProtoPackets.QUID to, long gid) throws IOException {
        if (message.getElementCase() == ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER && message.getMsg().storeId == 0) {
            message.getMsg().storeId = nextStoreId();
        }
        routed.add(message);
        boolean group = to != null && to.domain.startsWith("muc.");
        List<String> receivers = group ? groups.getOrDefault(gid > 0 ? gid : Long.parseLong(to.user), new ArrayList<>())
                : Collections.singletonList(to == null ? "" : to.user);
        Session sender = from == null ? null : sessions.get(from);
        for (Session session : online()) {
            if (receivers.contains(session.user) && session.socket != from
                    && !(group && sender != null && session.user.equals(sender.user))) {
                send(session.socket, 3, message);
            }
        }
    }

    public void setGroupMembers(long gid, String... users) {
        groups.put(gid, new CopyOnWriteArrayList<>(Arrays.asList(users)));
    }

    long nextStoreId() {
        return storeIds.incrementAndGet();
    }

    /** The user a token belongs to: a logged-in session's, or the one it was issued to; else null. */
    String userOf(String token) {
        for (Session session : online()) {
            if (session.token.equals(token)) {
                return session.user;
            }
        }
        for (Map.Entry<String, String> issued : tokens.entrySet()) {
            if (issued.getValue().equals(token)) {
                return issued.getKey();
            }
        }
        return null;
    }

    private void sendToUser(String user, ProtoPackets.QYOneMessage message) throws IOException {
        for (Session session : online()) {
            if (session.user.equals(user)) {
                send(session.socket, 3, message);
            }
        }
    }

    static ProtoPackets.QUID uid(String user) {
        ProtoPackets.QUID uid = new ProtoPackets.QUID();
        uid.user = user;
        return uid;
    }

    /** Sends a signal to every session of the user. */
    public void sendImSignal(String user, String messageId, String business, String content) throws IOException {
        ProtoPackets.QSignal signal = new ProtoPackets.QSignal();
        signal.mId = UUID.randomUUID().toString();
        signal.messageId = messageId;
        signal.business = business;
        signal.content = content;
        signal.uid = uid(user);
        signal.createTime = System.currentTimeMillis();
        signal.ttl = 60_000;
        sendToUser(user, new ProtoPackets.QYOneMessage().setSignal(signal));
    }

    /** Kicks off the user's session on the given device, on behalf of another device. */
    boolean kickoffDevice(String user, String deviceId, String byDeviceId) throws IOException {
        for (Session session : online()) {
            if (session.user.equals(user) && session.deviceId.equals(deviceId)) {
                send(session.socket, 3, new ProtoPackets.QYOneMessage().setCmd(kickoff(user, byDeviceId)));
                sessions.remove(session.socket);
                return true;
            }
        }
        return false;
    }

    /** Tells the user's sessions they were kicked off by the given device. */
    public void sendKickoff(String user, String byDeviceId) throws IOException {
        sendToUser(user, new ProtoPackets.QYOneMessage().setCmd(kickoff(user, byDeviceId)));
    }

    private static ProtoPackets.QCommand kickoff(String user, String byDeviceId) {
        ProtoPackets.QCommand command = new ProtoPackets.QCommand();
        command.mId = UUID.randomUUID().toString();
        command.cmdId = UUID.randomUUID().toString();
        command.type = 3;
        command.content = "{\"device\":{\"deviceId\":\"" + byDeviceId + "\",\"deviceName\":\"" + byDeviceId + "\"}}";
        command.from = uid("1296604560");
        command.to = uid(user);
        command.createTime = System.currentTimeMillis();
        return command;
    }

    /** Sends an error to the user's sessions: 2 not in group, 3 no group, 4 conflict. */
    public void sendError(String user, int type, String errorInfo) throws IOException {
        ProtoPackets.QError error = new ProtoPackets.QError();
        error.mId = UUID.randomUUID().toString();
        error.type = type;
        error.errorInfo = errorInfo;
        sendToUser(user, new ProtoPackets.QYOneMessage().setError(error));
    }

    private void onPush(Socket socket, PushPacket.PushOneMessage message) throws IOException {
        PushPacket.PushOneMessage answer = new PushPacket.PushOneMessage();
        answer.version = message.version;
        switch (message.getElementCase()) {
            case PushPacket.PushOneMessage.PUSHCONNECT_FIELD_NUMBER: {
                PushPacket.PushConnect connect = message.getPushConnect();
                pushDevices.put(connect.deviceid, socket);
                PushPacket.PushConnectResp response = new PushPacket.PushConnectResp();
                response.iPushToken = connect.iPushToken;
                response.code = "A00000";
                response.msg = "ok";
                answer.setPushConnectResp(response);
                break;
            }
            case PushPacket.PushOneMessage.PUSHACK_FIELD_NUMBER:
                received.add("ack " + message.getPushACK().pushid);
                return;
            case PushPacket.PushOneMessage.SIGNALRSP_FIELD_NUMBER:
                received.add("signal " + message.getSignalrsp().messageId);
                return;
            case PushPacket.PushOneMessage.DUALCONFIRMREQ_FIELD_NUMBER: {
                if (!answerDualConfirm) {
                    return;
                }
                PushPacket.PushDualConfirmReq request = message.getDualConfirmReq();
                Long expiry = dualExpiry.get(request.bizContentId);
                PushPacket.PushDualConfirmResp response = new PushPacket.PushDualConfirmResp();
                response.appId = request.appId;
                response.bizContentId = request.bizContentId;
                response.deviceId = request.deviceId;
                response.valid = expiry != null && System.currentTimeMillis() < expiry;
                answer.setDualConfirmResp(response);
                break;
            }
            case PushPacket.PushOneMessage.GATEWAYREQUEST_FIELD_NUMBER:
                answer.setGatewayResponse(gateway.perform(message.getGatewayRequest()));
                break;
            default:
                return;
        }
        send(socket, 2, answer);
    }

    /** Whether the device has made its push connection. */
    public boolean isPushConnected(String deviceId) {
        return pushDevices.containsKey(deviceId);
    }

    private void sendToDevice(String deviceId, PushPacket.PushOneMessage message) throws IOException {
        Socket socket = pushDevices.get(deviceId);
        if (socket == null) {
            throw new IOException("device not push-connected: " + deviceId);
        }
        message.version = 2;
        send(socket, 2, message);
    }

    /** Sends a push (qos 1: the device acks it). */
    public void sendPush(String deviceId, long pushId, int appId, String payload) throws IOException {
        PushPacket.PushMessage push = new PushPacket.PushMessage();
        push.pushid = pushId;
        push.qos = 1;
        push.appid = appId;
        push.ts = System.currentTimeMillis();
        push.payload = payload;
        push.createTimestampInSeconds = (int) (push.ts / 1000);
        PushPacket.PushOneMessage message = new PushPacket.PushOneMessage();
        message.setPushMessage(push);
        sendToDevice(deviceId, message);
    }

    /** Sends a push that the device must confirm; confirms are valid for ttlMillis. */
    public void sendDualPush(String deviceId, long pushId, int appId, String bizContentId, String payload,
                             long ttlMillis) throws IOException {
        PushPacket.DualPushMessage push = new PushPacket.DualPushMessage();
        push.pushid = pushId;
        push.qos = 1;
        push.appid = appId;
        push.ts = System.currentTimeMillis();
        push.payload = payload;
        push.bizContentId = bizContentId;
        push.createTimestampInSeconds = (int) (push.ts / 1000);
        dualExpiry.put(bizContentId, push.ts + ttlMillis);
        PushPacket.PushOneMessage message = new PushPacket.PushOneMessage();
        message.setDualPushMessage(push);
        sendToDevice(deviceId, message);
    }

    /** Sends a device signal of the given business. */
    public void sendSignal(String deviceId, String messageId, String business, String content) throws IOException {
        PushPacket.DeviceSignal signal = new PushPacket.DeviceSignal();
        signal.mId = UUID.randomUUID().toString();
        signal.messageId = messageId;
        signal.business = business;
        signal.content = content;
        signal.deviceId = deviceId;
        signal.createTime = System.currentTimeMillis();
        signal.ttl = 60_000;
        PushPacket.PushOneMessage message = new PushPacket.PushOneMessage();
        message.setSignal(signal);
        sendToDevice(deviceId, message);
    }

    void send(Socket socket, int business, MessageNano message) throws IOException {
        byte[] body = MessageNano.toByteArray(message);
        byte[] frame = Spell.build(business, body.length, EncoderUtils.encodeMD5Byte(body)).toByteArray();
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.write(body);
            out.flush();
        }
    }
}
