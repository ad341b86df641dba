package com.dorrolia.hcim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCPing;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.service.conn.ConnState;
import com.dorrolia.hcim.utils.L;

/**
 * The IM service that HCSDK starts: it joins SocketBinder to the Connector, brings the socket up
 * and starts the heartbeat; a socket lost on an error marks the login invalid and logs in again.
 */
public class IMService extends Service {
    private static final IMBinder imBinder = new IMBinder();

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
        Connector.INSTANCE.setDataListener(SocketBinder.INSTANCE);
        Connector.INSTANCE.setConnectorCallback(SocketBinder.INSTANCE);
        SocketBinder.INSTANCE.addCallback(imCallback);
        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Connector.INSTANCE.connectSocket();
            }
        });
        HCPing.INSTANCE.startPingTask();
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
        SocketBinder.INSTANCE.removeCallback(imCallback);
        super.onDestroy();
    }
}
