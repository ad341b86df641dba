package com.dorrolia.nexus;

import com.dorrolia.hcim.proto.nano.ProtoPackets;
import com.dorrolia.nexus.filter.QOneFilter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the received messages that its filter accepts, until cancelled.
 */
public class QOneCollector {
    private final SuperNexus nexus;
    private final QOneFilter filter;
    /**
     * Unbounded, so offer never drops a message; unread ones stay queued until polled.
     */
    private final BlockingQueue<ProtoPackets.QYOneMessage> results = new LinkedBlockingQueue<>();

    QOneCollector(SuperNexus nexus, QOneFilter filter) {
        this.nexus = nexus;
        this.filter = filter;
    }

    /**
     * Called by the reader with every received message.
     */
    void processArcane(ProtoPackets.QYOneMessage message) {
        // A null filter takes every message.
        if (filter == null || filter.accept(message)) {
            results.offer(message);
        }
    }

    /**
     * The next accepted message, or null when none came within the timeout.
     */
    public ProtoPackets.QYOneMessage nextResult(long timeout, TimeUnit unit) throws InterruptedException {
        // Blocks up to the timeout; a timeout of 0 or less returns at once.
        return results.poll(timeout, unit);
    }

    public void cancel() {
        // Removes it from its connection; messages already queued stay readable.
        nexus.removeQOneCollector(this);
    }
}
