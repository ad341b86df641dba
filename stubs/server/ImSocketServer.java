/*
 * Stand-in for the IM socket server, part of StandInServer: it listens on 127.0.0.1:5333, speaks
 * the framed protocol (12-byte Spell header, then the body) and answers business 3 requests.
 */
package server;

import com.dorrolia.hcim.connector.Mana;
import com.dorrolia.hcim.connector.Spell;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.dorrolia.hcim.utils.encode.EncoderUtils;
import com.google.protobuf.nano.MessageNano;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class ImSocketServer {
    /** The code the client reads as a refused login (anything but the A0000x it knows). */
    static final String AUTH_REFUSED = "A00001";

    /** A logged-in device of a user on one socket. */
    public static class Session {
        public final String user;
        public final String deviceId;
        final Socket socket;

        Session(String user, String deviceId, Socket socket) {
            this.user = user;
            this.deviceId = deviceId;
            this.socket = socket;
        }
    }

    private final ExecutorService executor;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    /** Logged-in sessions by socket. */
    private final Map<Socket, Session> sessions = new ConcurrentHashMap<>();
    /** Tokens the server issued; an account without one takes any non-empty token. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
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

    /** Closes every socket of the user, as a server that loses them would. */
    public void drop(String user) throws IOException {
        for (Session session : online()) {
            if (session.user.equals(user)) {
                session.socket.close();
            }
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
                    continue; // heartbeat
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
                }
            }
        } catch (IOException e) {
            // the client or the server closed the socket
        } finally {
            sessions.remove(socket);
            sockets.remove(socket);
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
                    sessions.put(socket, new Session(auth.userId, auth.device == null ? "" : auth.device.deviceId, socket));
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
