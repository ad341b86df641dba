package com.norlelor.video.app.push.impush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrolia.impush.receiver.ImPushServiceReceiver;

/**
 * The push service behind the action com.norlelor.impush.PushService: it runs in the foreground
 * and brings push up as ImPushServiceReceiver does with the intent it was started with.
 */
public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes to the foreground in onCreate, the earliest point, before any start command is
        // handled.
        PushNotificationUtils.startForeground(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system may pass a null intent, and that start does nothing
        // more.
        if (intent != null) {
            new ImPushServiceReceiver().onReceive(this, intent);
        }
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
