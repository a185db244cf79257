/*
 * While connected, it registers a receiver for three command actions and sweeps the active
 * notifications through cleanIfBlocked. A posted notification goes through cleanIfBlocked first,
 * and only one it did not remove triggers a badge report; every removal reports. cleanIfBlocked
 * asks NotificationCleanerProvider whether the package is blocked, stores the notification's
 * fields there, refreshes the tip with the stored count and cancels the original. reportBadges
 * broadcasts, inside this app, the packages of all active notifications and the package that
 * changed.
 */
package com.belbera.zodiac.launcher.badge;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.NotificationItem;

import java.util.ArrayList;

/**
 * The app's notification listener. For the notification cleaner it takes every clearable
 * notification of a blocked app (one not on the cleaner's unblock list) out of the status bar and
 * stores it in NotificationCleanerProvider, while the cleaner is switched on. For icon badges it
 * reports the packages of the active notifications (ACTION_NOTIFICATION_EVENT) when asked and
 * whenever they change.
 */
public class NotificationServiceV18 extends NotificationListenerService {

    public static final String TAG = "NotificationServiceV18";

    public static final String ACTION_GET_ACTIVE_NOTIFICATIONS = "get_current_active_notifications";
    public static final String ACTION_COMMAND_ENABLE = "com.belbera.zodiac.launcher.ACTION_NOTIFICATION_COMMAND_ENABLE";
    public static final String ACTION_COMMAND_ENABLE_PACKAGE = "com.belbera.zodiac.launcher.ACTION_NOTIFICATION_COMMAND_ENABLE_PACKAGE";
    public static final String ACTION_NOTIFICATION_EVENT = "com.belbera.zodiac.launcher.ACTION_NOTIFICATION_EVENT";
    /**
     * Id of the cleaner's status-bar prompt, replaced as blocked notifications add up (10011 is the
     * keep-alive service's own notification).
     */
    public static final int NOTIFICATION_TIP_ID = 10012;

    /**
     * Static so isEnabled needs no service instance; volatile so a read on another thread sees the
     * latest connection callback. It is true from onListenerConnected until
     * onListenerDisconnected.
     */
    private static volatile boolean connected;

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A request for active notifications sweeps them through the cleaner first, then
            // reports badges with a null changed package. ACTION_COMMAND_ENABLE only reports, and
            // the package variant passes the name from the "key_badge_package_name" extra.
            if (ACTION_GET_ACTIVE_NOTIFICATIONS.equals(action)) {
                for (StatusBarNotification sbn : activeNotifications()) {
                    cleanIfBlocked(sbn);
                }
                reportBadges(null);
            } else if (ACTION_COMMAND_ENABLE.equals(action)) {
                reportBadges(null);
            } else if (ACTION_COMMAND_ENABLE_PACKAGE.equals(action)) {
                reportBadges(intent.getStringExtra("key_badge_package_name"));
            }
        }
    };

    /** Whether the system has connected this listener (notification access granted and bound). */
    public static boolean isEnabled() {
        return connected;
    }

    /** Disables and re-enables the listener component, which makes the system bind it again. */
    public static void toggle() {
        Context context = BaseApplication.getContext();
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, NotificationServiceV18.class);
        // DONT_KILL_APP on both calls keeps the app's process running through the two state
        // changes.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        connected = true;
        IntentFilter filter = new IntentFilter(ACTION_GET_ACTIVE_NOTIFICATIONS);
        filter.addAction(ACTION_COMMAND_ENABLE);
        filter.addAction(ACTION_COMMAND_ENABLE_PACKAGE);
        // Registered only once connected, so commands run only while the listener can read active
        // notifications; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // Notifications already in the status bar at connection are swept once here; no badge
        // report follows this sweep.
        for (StatusBarNotification sbn : activeNotifications()) {
            cleanIfBlocked(sbn);
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        connected = false;
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and that is ignored.
        try {
            unregisterReceiver(commandReceiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // A notification that the cleaner stored and cancelled is not reported as a badge here.
        if (!cleanIfBlocked(sbn)) {
            reportBadges(sbn.getPackageName());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        reportBadges(sbn.getPackageName());
    }

    /**
     * A null result or any RuntimeException becomes an empty array, so every loop over it simply
     * does nothing.
     */
    private StatusBarNotification[] activeNotifications() {
        try {
            StatusBarNotification[] active = getActiveNotifications();
            return active == null ? new StatusBarNotification[0] : active;
        } catch (RuntimeException e) {
            return new StatusBarNotification[0];
        }
    }

    private boolean isBlocked(String packageName) {
        Bundle extras = new Bundle();
        extras.putString(NotificationCleanerProvider.EXTRA_APP_PACKAGE_NAME, packageName);
        // The blocked check is a provider call with the package name in the extras; a null result
        // counts as not blocked.
        Bundle result = getContentResolver().call(NotificationCleanerProvider.getProviderUri(this),
                NotificationCleanerProvider.METHOD_IS_APP_BLOCKED, null, extras);
        return result != null && result.getBoolean(NotificationCleanerProvider.EXTRA_IS_BLOCKED);
    }

    /** Stores and removes the notification when the cleaner blocks it; returns whether it did. */
    private boolean cleanIfBlocked(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        // The cheap checks come first: with the cleaner off, a non-clearable notification or one
        // of this app's own, the provider is never queried and nothing is taken.
        if (!NotificationCleanerProvider.isSwitchOn() || !sbn.isClearable()
                || TextUtils.equals(packageName, getPackageName()) || !isBlocked(packageName)) {
            return false;
        }
        Notification notification = sbn.getNotification();
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        ContentValues values = new ContentValues();
        values.put(NotificationCleanerProvider.COLUMN_PACKAGE_NAME, packageName);
        values.put(NotificationCleanerProvider.COLUMN_TITLE, title == null ? null : title.toString());
        values.put(NotificationCleanerProvider.COLUMN_TEXT, text == null ? null : text.toString());
        values.put(NotificationCleanerProvider.COLUMN_POST_TIME, sbn.getPostTime());
        values.put(NotificationCleanerProvider.COLUMN_KEY, sbn.getKey());
        getContentResolver().insert(NotificationCleanerProvider.getNotificationsUri(this), values);
        // The cleaner's prompt in the status bar (the notification tip): how many it holds.
        NotificationItem tip = new NotificationItem();
        tip.id = NOTIFICATION_TIP_ID;
        tip.contentTitle = getString(R.string.notification_cleaner_tip_title);
        // The count is read after the insert, so it includes this notification: with two already
        // stored it is 3, and the plural text for 3 is used. A null cursor counts as 0, and
        // try-with-resources closes the cursor.
        try (Cursor blocked = getContentResolver().query(NotificationCleanerProvider.getNotificationsUri(this), null, null, null, null)) {
            int count = blocked == null ? 0 : blocked.getCount();
            tip.contentText = getResources().getQuantityString(R.plurals.notification_cleaner_tip_text, count, count);
        }
        GuideManager.getInstance().show(this, GuideManager.GuideType.NOTIFICATION_TIP, tip);
        // The notification is already stored and the tip shown, so a failed cancel is only logged
        // and the method still returns true.
        try {
            cancelNotification(sbn.getKey());
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot cancel " + sbn.getKey(), e);
        }
        return true;
    }

    /** Tells the badge provider the packages of all active notifications. */
    private void reportBadges(String changedPackage) {
        // Rebuilt on every call, with one entry per notification, so a package with two
        // notifications appears twice.
        ArrayList<String> packages = new ArrayList<>();
        for (StatusBarNotification sbn : activeNotifications()) {
            packages.add(sbn.getPackageName());
        }
        Intent event = new Intent(ACTION_NOTIFICATION_EVENT);
        event.setPackage(getPackageName());
        event.putExtra("notification_extra", packages);
        event.putExtra("notification_package", changedPackage);
        sendBroadcast(event);
    }
}
