package server;

import com.dorrolia.hcim.connector.Spell;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.dorrolia.hcim.utils.encode.EncoderUtils;
import com.google.protobuf.nano.MessageNano;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A second IM user for the tests: a bare client of the framed protocol, logged in on the
 * stand-in, that keeps what it receives.
 */
public final class RawImClient implements AutoCloseable {
    public final String user;
    private final Socket socket;
    /**
     * Filled only by the reader thread and drained by next, which drops the messages it skips.
     */
    private final BlockingQueue<ProtoPackets.QYOneMessage> received = new LinkedBlockingQueue<>();

    public RawImClient(String user, String token) throws IOException {
        this(user, token, "raw-" + user);
    }

    public RawImClient(String user, String token, String deviceId) throws IOException {
        this.user = user;
        socket = new Socket("127.0.0.1", 5333);
        // Started before the auth is sent, because next reads only from the queue this thread
        // fills.
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] header = new byte[Spell.LENGTH];
                    in.readFully(header);
                    byte[] body = new byte[Spell.parse(header).getBodyLength()];
                    in.readFully(body);
                    // A body that fails to parse throws an IOException subclass, which ends the
                    // reader silently just as a closed socket does; later next calls then time
                    // out.
                    received.add(ProtoPackets.QYOneMessage.parseFrom(body));
                }
            } catch (IOException closed) {
                // done
            }
        });
        // Daemon, so a client left open does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        ProtoPackets.QAuth auth = new ProtoPackets.QAuth();
        auth.mId = UUID.randomUUID().toString();
        auth.userId = user;
        auth.authstr = token;
        auth.device = new ProtoPackets.QDevice();
        auth.device.deviceId = deviceId;
        send(new ProtoPackets.QYOneMessage().setAuth(auth));
        // Waits up to 10 s for the auth response; any code other than A00000 counts as a refused
        // login.
        if (!"A00000".equals(next(ProtoPackets.QYOneMessage.AUTHRSP_FIELD_NUMBER).getAuthrsp().code)) {
            throw new IOException("login refused for " + user);
        }
    }

    public static ProtoPackets.QUID uid(String user, String domain) {
        ProtoPackets.QUID uid = new ProtoPackets.QUID();
        uid.user = user;
        uid.domain = domain;
        return uid;
    }

    public void send(ProtoPackets.QYOneMessage message) throws IOException {
        byte[] body = MessageNano.toByteArray(message);
        OutputStream out = socket.getOutputStream();
        // Header first, then the body it describes; the flush leaves nothing buffered.
        out.write(Spell.build(3, body.length, EncoderUtils.encodeMD5Byte(body)).toByteArray());
        out.write(body);
        out.flush();
    }

    /** The next received message of the element case, skipping others; fails after 10 s. */
    public ProtoPackets.QYOneMessage next(int elementCase) throws IOException {
        long end = System.currentTimeMillis() + 10_000;
        try {
            // Polls for the time left; a message of another case is discarded, so a later next
            // call cannot get it.
            for (ProtoPackets.QYOneMessage message; System.currentTimeMillis() < end; ) {
                message = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                if (message != null && message.getElementCase() == elementCase) {
                    return message;
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then falls through to the timeout exception.
            Thread.currentThread().interrupt();
        }
        throw new IOException(user + " received no element " + elementCase);
    }

    @Override
    public void close() throws IOException {
        // Also ends the reader thread, whose blocked read then throws.
        socket.close();
    }

}
