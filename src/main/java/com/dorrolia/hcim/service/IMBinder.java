package com.dorrolia.hcim.service;

import android.os.Binder;

import com.dorrolia.hcim.entity.SignalMessage;

/**
 * What IMService hands out: the app's callback for device signals that the SDK does not handle
 * itself.
 */
public class IMBinder extends Binder {

    public interface SignalCallback {
        void onSignalReceive(SignalMessage signal);
    }

    /**
     * volatile, so a callback set on one thread is seen by the thread that delivers signals; null
     * until one is set.
     */
    private volatile SignalCallback signalCallback;

    public SignalCallback getSignalCallback() {
        return signalCallback;
    }

    public void setSignalCallback(SignalCallback signalCallback) {
        this.signalCallback = signalCallback;
    }
}
