/*
 * Moves a service into the foreground. It creates a minimum-importance channel and posts a bare
 * notification that carries only a small icon. Any failure, such as a missing system service or a
 * refused startForeground, is logged and swallowed, so callers get no signal that the service
 * stayed in the background.
 */
package com.norlelor.video.app.push.impush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import com.norlelor.video.lib.framework.core.utils.LogUtils;

public class PushNotificationUtils {
    public static void startForeground(Service service) {
        try {
            String channelId = "PushServiceId";
            int notifyId = 1002;
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, "PushService",
                            NotificationManager.IMPORTANCE_MIN);

            NotificationManager notificationManager =
                    (NotificationManager) service.getSystemService(
                            Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not fail on Android, so repeated
            // calls reuse "PushServiceId".
            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(service, channelId);
            builder.setSmallIcon(com.norlelor.video.lib.framework.R.drawable.share_act_logo);
            Notification notification = builder.build();
            // Because the id is fixed at 1002, each call replaces the same notification instead of
            // adding another.
            service.startForeground(notifyId, notification);
        } catch (Exception e) {
            LogUtils.e("PushNotificationUtils", "error:", e);
        }
    }

}
