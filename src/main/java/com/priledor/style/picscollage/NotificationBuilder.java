/*
 * Wraps a NotificationCompat.Builder so callers chain setters on a Builder tied to one context and
 * channel id. Each setter forwards to the wrapped builder and returns this. build() is
 * package-private, so the finished Notification is taken from inside this package, as
 * NotificationHelper.createAndRegisterNotification does before posting it.
 */
package com.priledor.style.picscollage;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the app's notifications (NotificationCompat underneath) on a channel; NotificationHelper
 * posts them.
 */
public class NotificationBuilder {

    public static class Builder {
        private final NotificationCompat.Builder builder;

        /**
         * The channel id is only recorded here; NotificationHelper creates the channel itself when
         * posting, on Android O and later.
         */
        public Builder(Context context, String channelId) {
            builder = new NotificationCompat.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /**
         * When true, tapping the notification dismisses it.
         */
        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setColor(int color) {
            builder.setColor(color);
            return this;
        }

        Notification build() {
            return builder.build();
        }
    }
}
