/*
 * Sends packets over the connection through a bounded queue drained by one executor task.
 * sendPacket runs interceptors, blocks while 500 packets wait, wakes the writer and then fires
 * sending listeners, so those listeners see a packet once queued rather than once written. The
 * writer writes a packet's Mana bytes when present and otherwise its XML with a header, flushing
 * when the queue empties. newConnection must come before startup or sendPacket.
 */
package com.dorrolia.nexus;

import com.dorrolia.hcim.connector.ConnectorExceptionCode;
import com.dorrolia.hcim.connector.ConnectorOutputStream;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.utils.CodeUtils;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.nexus.packet.Packet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class NexusWriter {

    private Nexus connection;
    private ConnectorOutputStream output;
    /**
     * Fair, so senders blocked on a full queue get space in arrival order.
     */
    private final BlockingQueue<Packet> queue;
    /**
     * Set by shutdown or after a write failure and cleared by newConnection; sendPacket refuses
     * packets while it is set.
     */
    volatile boolean done;
    private Thread keepAliveThread;
    private Future<?> writerFuture;
    private volatile int runCode;

    private ExecutorService executor;

    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    static NexusWriter getInstance() {
        return Singleton.INSTANCE;
    }

    private NexusWriter() {

        this.queue = new ArrayBlockingQueue<Packet>(500, true);
    }

    NexusWriter newConnection(Nexus connection) {
        this.connection = connection;
        this.output = new ConnectorOutputStream(this.connection.outputStream, this.connection.isNewPort());
        done = false;
        return this;
    }

    /**
     * Once done, returns ERR_NOT_CONNECT without running interceptors; an interrupt while waiting
     * for space returns ERR_SOCKET_EXCEPTION with the packet unqueued, though interceptors already
     * ran.
     */
    ConnectorExceptionCode sendPacket(Packet packet) {

        if (!done) {
            connection.firePacketInterceptors(packet);

            try {
                queue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
                QuillHelper.writeLog("[Exception] sendPacket Interrupted: " + e.toString());
                return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION.setCustomMessage("sendPacket Interrupted");
            }

            // nextPacket waits on this monitor instead of a blocking take, so this notify is what
            // wakes the writer.
            synchronized (queue) {
                queue.notifyAll();
            }

            connection.firePacketSendingListeners(packet);
            return ConnectorExceptionCode.SUCCESS;
        }

        return ConnectorExceptionCode.ERR_NOT_CONNECT;
    }

    void startup() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                writePackets(hashCode());
            }
        };
        // The Runnable's own hashCode identifies this task, and an older writer loop stops when
        // the field changes; it changes before the older writer is woken.
        runCode = task.hashCode();
        if (writerFuture != null) {
            writerFuture.cancel(true);
        }

        writerFuture = getExecutor().submit(task);
    }

    /**
     * Builds the wrapper from the current connection, so newConnection must have run first.
     */
    void setOutputStream(OutputStream outputStream) {
        this.output = new ConnectorOutputStream(outputStream, connection.isNewPort());
    }

    public void shutdown() {
        // Set before waking the writer so nextPacket returns null instead of waiting again.
        this.done = true;

        synchronized (queue) {
            queue.notifyAll();
        }

        // Also interrupt the keep alive thread in the event that it's currently blocking on a sleep operation.
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
        }

        // Cancelling with interruption makes a waiting nextPacket return null.
        if (writerFuture != null) {
            writerFuture.cancel(true);
        }

        // close the stream
        CodeUtils.closeStream(this.output);
    }

    /**
     * Returns null once done is set or the writer is interrupted. Otherwise it waits on the queue
     * monitor until a packet can be polled.
     */
    private Packet nextPacket() {
        Packet packet = null;
        // Polled under the monitor that sendPacket notifies, so no packet comes between the poll
        // and the wait.
        synchronized (queue) {
            while (!done && (packet = queue.poll()) == null) {
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    L.e("nextPacket Interrupted");
                    return null;
                }
            }
        }

        return packet;
    }

    /**
     * A writer that stops because done is set drains the queue to the output, flushes, clears and
     * closes it. An IOException marks done so later sends are refused, and reports the error only
     * if the socket is open and a reader exists.
     */
    private void writePackets(int runCode) {

        // Kept so a failure can log the id of the packet being written.
        String packetID = "";

        try {
            // Write packets until shut down or replaced by a newer writer task
            while (!done && this.runCode == runCode) {

                Packet packet = nextPacket();

                if (packet != null) {
                    packetID = packet.getPacketID();
                    if (packet.toMana() != null) {
                        output.write(packet.toMana());
                    } else {
                        output.writeWithHeader(packet.toXML());
                    }

                    // Flushing only when nothing else waits lets a burst of packets go out in one
                    // flush.
                    if (queue.isEmpty()) {
                        output.flush();
                    }
                }
            }

            // A writer replaced by a newer one leaves the queue and the output to it.
            if (this.runCode != runCode) {
                return;
            }

            // Clean up
            try {
                // Present in the queue, all put to the stream
                while (!queue.isEmpty()) {
                    Packet packet = queue.remove();

                    if (packet.toMana() != null) {
                        output.write(packet.toMana());
                    } else {

                        output.writeWithHeader(packet.toXML());
                    }

                }
                output.flush();

            } catch (Throwable t) {
                QuillHelper.writeLog("[Exception] NexusWriter writePackets: " + t.toString());
                t.printStackTrace();
            }
            queue.clear();

            try {
                output.close();
            } catch (Throwable t) {
                // ignore
            }
        } catch (IOException e) {
            QuillHelper.writeLog("[Exception] output send failed: " + packetID);

            if (!done && !connection.isSocketClosed()) {
                done = true;
                if (connection.connReader != null) {
                    connection.notifyConnectionError(e);
                }
            }
        }

    }

    /**
     * Writes the XMPP stream opening addressed to the connection's service name and flushes at
     * once; failures go to the caller.
     */
    void openStream() throws IOException {
        output.writeWithHeader("<stream:stream to=\""
                + connection.getServiceName()
                + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\">");
        output.flush();
    }

    /**
     * Returns false on failure, marking done and reporting the error under the same conditions as
     * writePackets.
     */
    private boolean writeOpenStream() {
        boolean openSuccess = false;
        try {
            openStream();
            openSuccess = true;
        } catch (IOException ex) {
            if (!done && !connection.isSocketClosed()) {
                done = true;
                if (connection.connReader != null) {
                    connection.notifyConnectionError(ex);
                }
            }
        }
        return openSuccess;
    }

    /**
     * Created once on first getInstance; the constructor builds the queue.
     */
    interface Singleton {
        NexusWriter INSTANCE = new NexusWriter();
    }
}
