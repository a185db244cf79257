package com.tormerio.device.permanent;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priledor.style.picscollage.KeepAliveManager;

/**
 * The keep-alive service of the device library: a sticky service that keeps the process up,
 * in the foreground when the app's NotificationProvider gives it a notification.
 */
public class PermanentService extends Service {

    /** The app's notification for the foreground service, and its clean-up hook. */
    public interface NotificationProvider {
        int getNotificationId();

        Notification getNotification();

        void onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationProvider provider = KeepAliveManager.getNotificationProvider();
        if (provider != null) {
            Notification notification = provider.getNotification();
            if (notification != null) {
                startForeground(provider.getNotificationId(), notification);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        NotificationProvider provider = KeepAliveManager.getNotificationProvider();
        if (provider != null) {
            provider.onDestroy();
        }
        super.onDestroy();
    }
}
