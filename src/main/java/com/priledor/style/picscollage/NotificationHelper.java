package com.priledor.style.picscollage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the app's notifications on their channel: the channel (created on Android O and later)
 * is made first, then the notification goes out under its id.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "launcher_notification";
    public static final String channelId = CHANNEL_ID;

    /** A notification channel: id, name and description shown in the system settings. */
    public static class Channel {
        final String id;
        final String name;
        final String description;

        Channel(String id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }
    }

    public static Channel createChannel(String id, String name, String description) {
        return new Channel(id, name, description);
    }

    public static void createAndRegisterNotification(int id, NotificationBuilder.Builder builder, Channel channel) {
        notify(id, builder.build(), channel);
    }

    public static void notifyByType(int id, NotificationCompat.Builder builder, Channel channel) {
        notify(id, builder.build(), channel);
    }

    private static void notify(int id, Notification notification, Channel channel) {
        Context context = BaseApplication.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc = new NotificationChannel(channel.id, channel.name, NotificationManager.IMPORTANCE_DEFAULT);
            nc.setDescription(channel.description);
            nm.createNotificationChannel(nc);
        }
        nm.notify(id, notification);
    }
}
