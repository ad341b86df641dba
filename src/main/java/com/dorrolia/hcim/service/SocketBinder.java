/*
 * A single shared fan-out between the Connector, which calls the four overrides, and the
 * registered Callbacks; IMService registers one. The copy-on-write list lets callbacks be added or
 * removed while a dispatch runs on another thread. Each loop walks the list as it was when the
 * loop began.
 */
package com.dorrolia.hcim.service;

import com.dorrolia.hcim.connector.Arcane;
import com.dorrolia.hcim.connector.Connector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the Connector's traffic and socket state on: each received frame goes to the callbacks of
 * its business, each state change to every callback.
 */
public enum SocketBinder implements Connector.DataListener, Connector.ConnectorCallback {
    INSTANCE;

    public interface Callback {
        void onDataReceived(byte[] data, long[] seq);

        void onSocketConnected();

        void onSocketClosed();

        void onSocketClosedOnError(Throwable err);

        /**
         * The business whose frames this callback takes.
         */
        int getBiz();
    }

    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public void addCallback(Callback callback) {
        // A null callback, or one already present by equals, is ignored, so a double add does not
        // double deliveries.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onDataReceived(int business, Arcane arcane) {
        for (Callback callback : callbacks) {
            // A frame whose business no callback claims is dropped. Several callbacks with the
            // same business each receive the frame.
            if (callback.getBiz() == business) {
                callback.onDataReceived(arcane.getBody(), arcane.getRecvTimeArray());
            }
        }
    }

    @Override
    public void onSocketConnected() {
        for (Callback callback : callbacks) {
            callback.onSocketConnected();
        }
    }

    @Override
    public void onSocketClosed() {
        for (Callback callback : callbacks) {
            callback.onSocketClosed();
        }
    }

    @Override
    public void onSocketClosedOnError(Throwable e) {
        for (Callback callback : callbacks) {
            callback.onSocketClosedOnError(e);
        }
    }
}
