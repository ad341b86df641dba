/*
 * Holds each connection's shared state: its configuration, socket streams, and the collections of
 * listeners, collectors and interceptors told of its traffic and state. Creation listeners are
 * static and shared by every connection. The rest belong to one instance. All the collections are
 * copy-on-write or concurrent, so other threads can add and remove entries while dispatch loops
 * iterate. Collectors register themselves through createQOneCollector and leave through
 * QOneCollector.cancel.
 */
package com.dorrolia.nexus;

import com.dorrolia.hcim.connector.ArcaneListener;
import com.dorrolia.nexus.filter.QOneFilter;
import com.dorrolia.nexus.packet.Packet;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * What a connection holds besides its socket: configuration, streams and the parties told of
 * its traffic and state.
 */
public abstract class SuperNexus {
    /**
     * Static, so one set serves every connection in the process. Being a set, it holds each
     * listener once.
     */
    private static final Collection<NexusCreationListener> creationListeners = new CopyOnWriteArraySet<>();

    protected final NexusConfiguration config;
    protected InputStream inputStream;
    protected OutputStream outputStream;

    private final Collection<NexusListener> nexusListeners = new CopyOnWriteArraySet<>();
    /**
     * A copy-on-write list iterates over a snapshot, so a collector cancelled during dispatch may
     * still receive the message being dispatched.
     */
    private final Collection<QOneCollector> collectors = new CopyOnWriteArrayList<>();
    /**
     * Keyed by listener, so each listener has at most one wrapper.
     */
    protected final Map<PacketListener, ListenerWrapper> recvListeners = new ConcurrentHashMap<>();
    private final Map<PacketListener, ListenerWrapper> sendListeners = new ConcurrentHashMap<>();
    private final Collection<PacketInterceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * volatile, so a listener set on one thread is seen by the next read on another.
     */
    private volatile ArcaneListener arcaneListener;

    protected SuperNexus(NexusConfiguration config) {
        this.config = config;
    }

    protected static Collection<NexusCreationListener> getConnectionCreationListeners() {
        return creationListeners;
    }

    public int getPort() {
        return config.getPort();
    }

    public String getServiceName() {
        return config.getServiceName();
    }

    /**
     * A listener added twice is told once.
     */
    public void addNexusListener(NexusListener listener) {
        // A null listener is ignored rather than stored.
        if (listener != null) {
            nexusListeners.add(listener);
        }
    }

    protected Collection<NexusListener> getNexusListeners() {
        return nexusListeners;
    }

    public QOneCollector createQOneCollector(QOneFilter filter) {
        QOneCollector collector = new QOneCollector(this, filter);
        // Registered before it is returned, so messages that arrive before the caller first polls
        // are already queued.
        collectors.add(collector);
        return collector;
    }

    void removeQOneCollector(QOneCollector collector) {
        collectors.remove(collector);
    }

    Collection<QOneCollector> getQOneCollectors() {
        return collectors;
    }

    public void setArcaneListener(ArcaneListener arcaneListener) {
        this.arcaneListener = arcaneListener;
    }

    public ArcaneListener getArcaneListener() {
        return arcaneListener;
    }

    void firePacketInterceptors(Packet packet) {
        // Runs in registration order on the caller's thread. An exception from one interceptor
        // stops the rest and reaches the caller.
        for (PacketInterceptor interceptor : interceptors) {
            interceptor.interceptPacket(packet);
        }
    }

    void firePacketSendingListeners(Packet packet) {
        // ConcurrentHashMap gives no order, so sending listeners must not depend on one another.
        for (ListenerWrapper wrapper : sendListeners.values()) {
            wrapper.notifyListener(packet);
        }
    }

    protected static class ListenerWrapper {
        private final PacketListener packetListener;

        public ListenerWrapper(PacketListener packetListener) {
            this.packetListener = packetListener;
        }

        public void notifyListener(Packet packet) {
            packetListener.processPacket(packet);
        }
    }
}
