/*
 * Reads the connection's input on an executor task and splits the byte stream into frames with a
 * byte-by-byte state machine: a magic byte, two header bytes, nine more bytes completing a 12-byte
 * Spell, then a body whose length the Spell gives and which may span several reads. Each complete
 * frame becomes an Arcane whose body is checked against the Spell's check bytes, routed by
 * business code, and handed to the connection's ArcaneListener on the executor. newConnection must
 * run before startup, and startup replaces any earlier reader task. shutdown marks the reader done
 * before closing the stream, so the read failure that follows is not reported as a connection
 * error.
 */
package com.dorrolia.nexus;

import android.text.TextUtils;

import com.dorrolia.hcim.connector.Arcane;
import com.dorrolia.hcim.connector.ArcaneListener;
import com.dorrolia.hcim.connector.Mana;
import com.dorrolia.hcim.connector.Spell;
import com.dorrolia.hcim.connector.StreamParser;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.dorrolia.hcim.utils.CodeUtils;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;
import com.dorrolia.hcim.utils.encode.EncoderUtils;
import com.dorrolia.nexus.packet.Packet;
import com.norlelor.video.lib.framework.core.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class NexusReader {

    // Identifies the current reader task; a parser whose code no longer matches stops reading.
    private volatile int runCode;
    private Nexus nexus;
    /**
     * Set by newConnection and read by the parser loop; closing it in shutdown makes a blocked
     * read end with an exception.
     */
    private BufferedInputStream input;
    private Future<?> readerFuture;
    /**
     * Keeps a stream-opening XML fragment between calls to checkXmppStream until a features
     * fragment arrives to be joined to it.
     */
    private StringBuilder packetBuilder;
    /**
     * Cleared by newConnection and set by shutdown; shutdown's listener callbacks and the parser's
     * error handler both check it, so a deliberate close is neither announced twice nor reported
     * as an error.
     */
    volatile boolean done;
    /**
     * Time taken while scanning for a frame start, copied into each Arcane as its receive time.
     */
    private long recvStartTime;
    private long recvBodyEnd;

    private ExecutorService executor;

    /**
     * Looks up the SDK executor on first use and caches it; the reader task and listener
     * deliveries both run on it.
     */
    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    /**
     * All callers share the one instance in Singleton, so these fields always describe the single
     * current connection.
     */
    static NexusReader getInstance() {
        return Singleton.INSTANCE;
    }

    private NexusReader() {
        L.d("NexusReader init");
    }

    /**
     * Replaces the buffered stream the parser reads and clears done so errors are reported again;
     * returns this so startup can be chained.
     */
    NexusReader newConnection(Nexus connection) {
        L.d("NexusReader newConnection");
        this.nexus = connection;
        this.input = new BufferedInputStream(this.nexus.inputStream, 100 * 1024);
        done = false;
        return this;
    }


    /**
     * Synchronized so concurrent calls install tasks one at a time; the earlier future is
     * cancelled with interruption before the new task is submitted.
     */
    synchronized void startup() {
        L.d("NexusReader startup");
        if (readerFuture != null) {
            L.d("NexusReader startup, readerFuture cancel");
            readerFuture.cancel(true);
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                L.d("NexusReader startup, submit runCode: " + hashCode());
                parseConnectorPackets(hashCode());
            }
        };
        // hashCode() is the Runnable's own, so each submitted task gets its own code. It is set
        // before the task runs, so a loop from an earlier task leaves at its next check.
        runCode = task.hashCode();
        readerFuture = getExecutor().submit(task);
    }

    /**
     * Listeners get connectionClosed only on the first call after newConnection, since done is set
     * right after; an exception from one listener is printed and the rest still run.
     */
    public void shutdown() {
        L.d("NexusReader shutdown");
        if (!done) {
            for (NexusListener instance : nexus.getNexusListeners()) {
                try {
                    instance.connectionClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Set before the stream is closed so the parser's catch block sees done and stays silent
        // about the resulting read exception.
        done = true;

        if (readerFuture != null) {
            L.d("NexusReader shutdown, readerFuture cancel");
            readerFuture.cancel(true);
        }
        // In closure, ensure the closure of the input stream
        CodeUtils.closeStream(input);
        L.d("NexusReader shutdown, closeStream done");
    }

    /**
     * Runs until the stream ends, a read throws, or runCode moves to a newer task. Parser state
     * lives in locals that persist across reads, so a header or body may be split over any number
     * of chunks. A loop left because runCode changed only logs and returns.
     */
    private void parseConnectorPackets(int runCode) {
        try {

            // VOID_BYTE skips bytes until a frame's magic byte.
            StreamParser.Event event = StreamParser.Event.VOID_BYTE;

            byte[] partialByte = new byte[100 * 1024];
            byte[] headerByte = null;

            byte[] spellByte = null;
            // Next write index into spellByte; 0 while no Spell is being built.
            int currPos = 0;
            Spell spell = null;

            // Body bytes already held when a body spans reads.
            int bodyPos = 0;
            byte[] bodyByte = null;

            int read = 0;

            // NOTE: must be "this", can not use runCode
            while (this.runCode == runCode) {
                // Read the next chunk of data
                read = this.input.read(partialByte);

                if (read == -1) {
                    break;
                }

                // Copy the bytes that were actually read
                byte[] resultBytes = Arrays.copyOfRange(partialByte, 0, read);

                // Parse byte by byte
                for (int i = 0; i < read; i++) {

                    byte currByte = resultBytes[i];

                    switch (event) {

                        case VOID_BYTE:

                            // Updated on every skipped byte, so the value left when the magic byte
                            // matches is that byte's arrival time.
                            recvStartTime = System.currentTimeMillis();

                            // Determine if the byte is the packet magic
                            if (currByte == Mana.MAGIC) {
                                event = StreamParser.Event.BUSINESS;
                            }
                            break;

                        case BUSINESS:

                            // If the head byte is not processed, a length 4 byte can be generated, index = 0-3
                            if (headerByte == null) {

                                // Only positions 2 and 3 are filled and 0 and 1 stay zero, so the
                                // big-endian int read below is the two bytes as an unsigned 16-bit
                                // value, e.g. 0x01, 0x02 gives 258; it is zero only when both
                                // bytes are zero.
                                headerByte = new byte[4];
                                headerByte[2] = currByte;

                            } else {
                                // Fill in the last byte
                                headerByte[3] = currByte;

                                // A value of 0 is not a valid header, start over
                                if (ByteBuffer.wrap(headerByte).getInt() == 0) {
                                    event = StreamParser.Event.VOID_BYTE;
                                    headerByte = null;
                                    break;
                                }
                                // Both header bytes stay in headerByte and become bytes 1 and 2 of
                                // the Spell.
                                event = StreamParser.Event.HEADER;
                            }
                            break;

                        case HEADER:

                            // If the spell is not processed, a 12-byte spell can be generated first
                            if (spellByte == null) {

                                // Positions 0 to 2 are fixed here, so the loop fills 3 to 11 from
                                // the next nine stream bytes, the current one included.
                                spellByte = new byte[12];
                                spellByte[0] = Spell.MAGIC;
                                spellByte[1] = headerByte[2];
                                spellByte[2] = headerByte[3];

                                // Cleared so the BUSINESS state starts a fresh header for the next
                                // frame.
                                headerByte = null;
                                currPos = 3;
                            }

                            // If the last write position is less than 12 bytes
                            if (currPos < 12) {
                                spellByte[currPos] = currByte;
                                currPos++;
                            }

                            // Determine if the last write position is equal to 12 bytes, and if so, switch to body resolution
                            if (currPos == 12) {

                                spell = Spell.parse(spellByte);

                                // A negative body length is not a valid packet, start over
                                if (spell.getBodyLength() < 0) {
                                    event = StreamParser.Event.VOID_BYTE;
                                    spellByte = null;
                                    spell = null;
                                    currPos = 0;
                                    break;
                                }

                                // Unknown businesses are dropped and parsing starts over
                                switch (spell.getBusiness()) {
                                    // Codes 1, 2 and 3 have their own handlers in processArcane; 8
                                    // has no handler and goes only to the listener.
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 8:

                                        event = StreamParser.Event.BODY_START;
                                        spellByte = null;
                                        break;

                                    default:

                                        event = StreamParser.Event.VOID_BYTE;
                                        spellByte = null;
                                        spell = null;
                                        break;
                                }

                                // Reset current last position
                                currPos = 0;
                            }

                            break;

                        // Entered on the first body byte, so read - i body bytes are available
                        // here, e.g. a 100-byte body at i = 20 in a 500-byte chunk fits since 100
                        // <= 480, takes indexes 20 to 119, and i becomes 119 so scanning resumes
                        // at 120.
                        case BODY_START:

                            // Determine if the current position has a data packet of the specified size left to read
                            if (spell.getBodyLength() <= read - i) {

                                // body of data
                                byte[] bodyBytes = Arrays.copyOfRange(resultBytes, i, (i + spell.getBodyLength()));
                                // Generate Arcane
                                Arcane arcane = new Arcane(spell, bodyBytes);
                                // The end time is taken when the frame completes; recvTime is the
                                // magic byte's time.
                                arcane.setRecvBodyEnd(System.currentTimeMillis());
                                arcane.setRecvTime(recvStartTime);

                                // Handlers run on this reader thread; only the listener callback
                                // moves to the executor.
                                processArcane(arcane);

                                // Skip the body; the loop itself adds 1
                                i += spell.getBodyLength() - 1;
                                // With a body length of 0, i drops by one and the loop's increment
                                // restores it, so the current byte is scanned again as a possible
                                // magic byte.
                                event = StreamParser.Event.VOID_BYTE;

                                spell = null;

                            } else {

                                // E.g. a 100-byte body starting at i = 470 in a 500-byte chunk
                                // leaves bodyPos at 30.
                                bodyPos = read - i;
                                bodyByte = Arrays.copyOfRange(resultBytes, i, read);

                                // Skip to the end of this chunk; the rest of the body comes with the next read
                                i = read - 1;
                                event = StreamParser.Event.BODY_REMAIN;
                            }

                            break;

                        // Continuing that example, remain is 100 - 30 = 70; a next chunk of at
                        // least 70 bytes completes the body at indexes 0 to 69, joined to the 30
                        // held bytes, and scanning resumes at 70, while a shorter chunk is
                        // appended whole and bodyPos grows until remain fits.
                        case BODY_REMAIN:

                            // Calculate the number of bytes remaining
                            int remain = spell.getBodyLength() - bodyPos;

                            // Determines if the remaining bytes are less than or equal
                            if (remain <= read - i) {

                                byte[] tmpBytes = Arrays.copyOfRange(resultBytes, i, (i + remain));

                                if (bodyByte != null) {
                                    tmpBytes = HCTools.mergeByteArray(bodyByte, tmpBytes);
                                    Arcane arcane = new Arcane(spell, tmpBytes);
                                    arcane.setRecvBodyEnd(System.currentTimeMillis());
                                    arcane.setRecvTime(recvStartTime);
                                    processArcane(arcane);
                                    bodyByte = null;
                                }
                                i += remain - 1;
                                event = StreamParser.Event.VOID_BYTE;
                                spell = null;
                                bodyPos = 0;
                            } else {

                                bodyPos += read - i;
                                byte[] tmpBytes = Arrays.copyOfRange(resultBytes, i, read);
                                if (bodyByte != null) {
                                    bodyByte = HCTools.mergeByteArray(bodyByte, tmpBytes);
                                }

                                i = read - 1;
                                event = StreamParser.Event.BODY_REMAIN;
                            }
                            break;
                    }
                }
            }

            // read is -1 only when the stream ended; leaving because runCode changed keeps the
            // last chunk's count and falls through to the log.
            if (read == -1) {

                L.d("NexusReader, Parser: Socket closed.");
                // Thrown so end of stream takes the same reporting path as a failed read.
                throw new SocketException("Socket closed.");
            }

            L.d("NexusReader, Parser: Over");

        } catch (Throwable e) {

            QuillHelper.writeLog("[Exception] e = " + e.toString());

            // Reported only when the reader was not shut down and the socket is still open.
            if (!done && !nexus.isSocketClosed()) {
                nexus.notifyConnectionError(e);
            }
        }
    }

    /**
     * Drops the frame if its body fails the check; otherwise runs the business handler on the
     * reader thread, then queues delivery of the same Arcane to the listener on the executor.
     */
    private void processArcane(final Arcane arcane) {
        Spell header = arcane.getSpell();
        byte[] bodyBytes = arcane.getBody();

        boolean isBodyVerify = isBodyVerify(header.getBodyCheck(), bodyBytes);
        if (!isBodyVerify) {
            QuillHelper.writeLog("[Exception] NexusReader, processArcane isBodyVerify: " + isBodyVerify + ", header: " + header.toString());
            return;
        }

        switch (header.getBusiness()) {
            case 1:
                processXmppArcane(arcane);
                break;
            case 2:
                processPushArcane(arcane);
                break;
            case 3:
                processQimArcane(arcane);
                break;
        }

        // The listener is fetched now, on the reader thread; an Exception it throws is logged
        // without stopping the reader.
        final ArcaneListener listener = nexus.getArcaneListener();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onArcaneReceive(arcane);
                } catch (Exception e) {
                    QuillHelper.writeLog("[Exception] NexusReader onArcaneReceive, error: " + e.getMessage());
                }
            }
        });
    }


    /**
     * Parses the body as a QYOneMessage and hands it to each QOneCollector in turn; an exception
     * from parsing or from a collector is printed and ends delivery to the rest.
     */
    private void processQimArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processQimArcane: conn msg is null or body is null.");
            return;
        }

        try {
            ProtoPackets.QYOneMessage msg = ProtoPackets.QYOneMessage.parseFrom(arcane.getBody());

            int len = arcane.getBody().length;
            // Bodies of 2000 bytes or more are logged by length only.
            if (len < 2000) {
                L.printProtoReceived(msg);
            } else {
                LogUtils.d("PROTO", "[Recv] Receive body length: " + len);
            }

            // Hand the message to every collector
            for (QOneCollector instance : nexus.getQOneCollectors()) {
                instance.processArcane(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processPushArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            QuillHelper.writeLog("[Exception] NexusReader, processPushArcane: conn msg is null or body is null.");
            return;
        }
    }

    /**
     * Decodes the body as UTF-8 and passes it through checkXmppStream, which may keep or join
     * stream fragments.
     */
    private void processXmppArcane(Arcane arcane) {
        if (arcane == null || arcane.getBody() == null) {
            L.d("NexusReader, processXmppArcane bodyString: conn msg is null or body is null");
            return;
        }
        String bodyString = null;
        try {
            bodyString = new String(arcane.getBody(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        L.d("NexusReader, processXmppArcane bodyString: " + bodyString);

        bodyString = checkXmppStream(bodyString);
        if (TextUtils.isEmpty(bodyString)) {
            L.d("NexusReader, processXmppArcane bodyString is null or empty string");
        }

    }

    /**
     * An opening <stream:stream fragment is stored in packetBuilder and returned as is; a later
     * <stream:features fragment is appended and the joined text returned, clearing the builder.
     * Text ending in </stream:error></stream:stream> is cut before the closing tag and loses every
     * "stream:" prefix, e.g. <stream:error>x</stream:error></stream:stream> becomes
     * <error>x</error>; other text comes back unchanged.
     */
    private String checkXmppStream(String xml) {
        if (xml.contains("<stream:stream")) {
            packetBuilder = new StringBuilder(xml);
        } else if (xml.contains("<stream:features")) {
            // Features with no buffered opening are returned alone.
            if (packetBuilder != null && packetBuilder.length() != 0) {
                packetBuilder.append(xml);
                xml = packetBuilder.toString();
                packetBuilder = null;
            }
        } else if (xml.endsWith("</stream:error></stream:stream>")) {
            int index = xml.indexOf("</stream:stream>");
            if (index > 0) {
                xml = xml.substring(0, index);
                xml = xml.replace("stream:", "");
            }
        }

        return xml;
    }


    /**
     * Matches headCrc against the tail of the body's MD5 digest, e.g. a 4-byte check against
     * digest bytes 12 to 15 of 16; stops at the first mismatch, and an empty check array always
     * passes.
     */
    private boolean isBodyVerify(byte[] headCrc, byte[] dataBytes) {

        boolean isVerify = true;

        byte[] md5Byte = EncoderUtils.encodeMD5Byte(dataBytes);

        for (int i = 0; i < headCrc.length; i++) {

            // The check bytes are compared with the last bytes of the MD5 digest
            int j = md5Byte.length - headCrc.length + i;
            if (headCrc[i] != md5Byte[j]) {
                isVerify = false;
                break;
            }
        }

        return isVerify;

    }

    /**
     * Wakes one thread waiting on this reader's monitor, which synchronized holds for the call.
     */
    private synchronized void releaseConnectionIDLock() {
        this.notify();
    }

    /**
     * Delivers one packet to every wrapper in the connection's recvListeners; an exception from
     * one listener is printed and the rest still get the packet.
     */
    private class ListenerNotification implements Runnable {

        private Packet packet;

        public ListenerNotification(Packet packet) {
            this.packet = packet;
        }

        public void run() {
            for (SuperNexus.ListenerWrapper listenerWrapper : nexus.recvListeners.values()) {
                try {
                    listenerWrapper.notifyListener(packet);
                } catch (Exception e) {
                    System.err.println("Exception input packet listener: " + e);
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The JVM initializes this interface once, on the first getInstance call, creating the single
     * reader.
     */
    interface Singleton {
        NexusReader INSTANCE = new NexusReader();
    }
}
