/*
 * On create, the service makes SocketBinder the Connector's listener and callback, queues the
 * socket connect on the HCSDK executor, starts HCPing's ping task, and registers for screen-off,
 * unlock and connectivity broadcasts. Its own SocketBinder callback reacts only to error closes.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.dorrolia.hcim.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCPing;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.core.listener.AppLifecycleTracker;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.hcim.utils.L;

/**
 * The IM service that HCSDK starts: it joins SocketBinder to the Connector, brings the socket up
 * and starts the heartbeat; a socket lost on an error marks the login invalid and logs in again.
 * Screen, unlock and network events steer the heartbeat state.
 */
public class IMService extends Service {
    /**
     * Static, so the signal callback set on it outlives any single service instance and is the
     * same object that getImBinder returns without binding.
     */
    private static final IMBinder imBinder = new IMBinder();

    private final BroadcastReceiver deviceEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that is neither screen-off nor unlock is treated as a connectivity
            // change. It branches on the current network state, not on the intent's extras.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                HeartbeatState.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // An unlock with a started activity chooses the foreground heartbeat mode;
                // checkActive then runs in either case.
                if (AppLifecycleTracker.isAppForeground()) {
                    HeartbeatState.onForegroundUnlock();
                } else {
                    HeartbeatState.onBackgroundUnlock();
                }
                HCPing.INSTANCE.checkActive(context);
            } else if (!HCTools.isNetworkConnected(context)) {
                // A lost network marks both the connection state and the heartbeat state; a
                // connected network leaves the decision to HCPing.checkConnState.
                ConnState.INSTANCE.onNetworkDisconnected();
                HeartbeatState.onNetworkDisconnected();
            } else {
                HCPing.INSTANCE.checkConnState();
            }
        }
    };

    private final SocketBinder.Callback imCallback = new SocketBinder.Callback() {
        @Override
        public void onDataReceived(byte[] data, long[] seq) {
        }

        @Override
        public void onSocketConnected() {
            L.d("IMService onSocketConnected");
        }

        @Override
        public void onSocketClosed() {
            L.d("IMService onSocketClosed");
        }

        @Override
        public void onSocketClosedOnError(Throwable err) {
            L.d("IMService onSocketClosedOnError, relogin: " + err);
            // Only error closes lead to a relogin; a normal close is only logged.
            ConnState.INSTANCE.onSocketClosedOnError();
            HCLogin.getInstance().asyncRestart();
        }

        @Override
        public int getBiz() {
            // IM frames (business 3) are handled by the Connector itself.
            return 3;
        }
    };

    public static IMBinder getImBinder() {
        return imBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.d("IMService onCreate");
        // The listener, the callback and imCallback are all in place before the connect is queued,
        // so events from the first connect reach them.
        Connector.INSTANCE.setDataListener(SocketBinder.INSTANCE);
        Connector.INSTANCE.setConnectorCallback(SocketBinder.INSTANCE);
        SocketBinder.INSTANCE.addCallback(imCallback);
        // The connect runs on the SDK executor so onCreate does not block the main thread on the
        // network.
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Connector.INSTANCE.connectSocket();
            }
        });
        HCPing.INSTANCE.startPingTask();
        IntentFilter events = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        events.addAction(Intent.ACTION_USER_PRESENT);
        events.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(deviceEvents, events);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return imBinder;
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver and the callback; the Connector keeps SocketBinder as its listener
        // afterwards.
        unregisterReceiver(deviceEvents);
        SocketBinder.INSTANCE.removeCallback(imCallback);
        super.onDestroy();
    }
}
