package com.priledor.style.picscollage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.belbera.zodiac.launcher.R;

/**
 * The launcher's notifications: the ongoing notification toolbar (its quick-settings shortcut,
 * shown while enabled) and the pending intents that every notification of the app sends to the
 * notification receiver, one distinct data URI per request.
 */
public final class NotificationListenerTracker {

    /** Adds extras to the receiver intent of a pending intent. */
    public interface Customizer {
        void customize(Intent intent);
    }

    public static final int TOOLBAR_NOTIFICATION_ID = 10000;
    static final String RECEIVER_CLASS = "com.belbera.zodiac.launcher.notification.NotificationReceiver";
    private static final String CHANNEL_ID = "notification_toolbar";
    private static final String PREFS_NAME = "notification_toolbar";
    private static final String KEY_ENABLED = "enabled";

    private static final NotificationListenerTracker INSTANCE = new NotificationListenerTracker();

    private int requestCode;

    private NotificationListenerTracker() {
    }

    public static NotificationListenerTracker getInstance() {
        return INSTANCE;
    }

    public static NotificationListenerTracker get() {
        return INSTANCE;
    }

    public static Uri uriForId(int id) {
        return Uri.parse("notification://" + BaseApplication.getContext().getPackageName() + "/" + id);
    }

    private static Context context() {
        return BaseApplication.getContext();
    }

    private static NotificationManager manager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Broadcast to the notification receiver with the action; autoCollapse asks it to close the
     * notification shade.
     */
    public synchronized PendingIntent createPendingIntent(String action, boolean autoCollapse, Customizer customizer) {
        Context context = context();
        int code = ++requestCode;
        Intent intent = new Intent(action).setClassName(context, RECEIVER_CLASS)
                .putExtra("auto_collapse", autoCollapse)
                .setData(uriForId(code));
        if (customizer != null) {
            customizer.customize(intent);
        }
        return PendingIntent.getBroadcast(context, code, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public boolean isEnabled() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    public void enable() {
        context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, true).apply();
        update();
    }

    public void disable() {
        context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, false).apply();
        manager().cancel(TOOLBAR_NOTIFICATION_ID);
    }

    /** Posts the toolbar again (current state) while it is enabled. */
    public void update() {
        if (!isEnabled()) {
            return;
        }
        Context context = context();
        NotificationManager manager = manager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notification toolbar",
                    NotificationManager.IMPORTANCE_LOW));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .addAction(0, "Settings", createPendingIntent("action_settings", true, null));
        manager.notify(TOOLBAR_NOTIFICATION_ID, builder.build());
    }

    /** Notification access was granted from the reminder notification id: that reminder goes away. */
    public void onAccessGranted(int notificationId) {
        manager().cancel(notificationId);
        Analytics.logEvent("NotificationAccess_Granted_From_Notification", "id", String.valueOf(notificationId));
    }

    public void logEvent(int notificationId) {
        onAccessGranted(notificationId);
    }
}
