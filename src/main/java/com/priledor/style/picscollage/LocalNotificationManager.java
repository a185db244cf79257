/*
 * A process-wide singleton collects notification candidates (app-scheduled ones first, then the
 * config's list), picks the first one that has no shown flag and that the filter accepts, and
 * posts it through NotificationManager with a tap intent aimed at the registered receiver class. A
 * private preferences file holds the per-candidate shown flags, the last post time and the tap
 * counts. handlePush cannot post until the receiver is registered through register(...), because
 * it returns early while receiverClass is null. The choice and the marking run under the instance
 * lock; building and posting the notification run outside it.
 */
package com.priledor.style.picscollage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local push notifications of the camera app. The candidates are the config's list
 * (Application > LocalNotifications > Notifications) plus the ones scheduled by the app (the
 * daily zodiac note). handlePush (after the screen is unlocked) posts at most one a day: the first
 * candidate the app's filter enables and that was not shown before; its tap goes to the
 * registered receiver with the extras "actionType" and "name".
 */
public class LocalNotificationManager {
    /**
     * On Android O and later this channel is created on every post; the builder gets the same id,
     * which older versions ignore.
     */
    private static final String CHANNEL_ID = "local_push";
    /**
     * Serves as both the PendingIntent request code and the notification id, so each post replaces
     * the previous notification, and FLAG_UPDATE_CURRENT swaps in the new extras.
     */
    private static final int NOTIFICATION_ID = 20200;
    private static final LocalNotificationManager INSTANCE = new LocalNotificationManager();

    /** Whether local pushes may be shown at all now. */
    public interface Condition {
        boolean isMet();
    }

    /** Whether one notification is enabled (its target still exists / is useful). */
    public interface NotificationFilter {
        boolean isEnabled(LocalNotificationBean notification);
    }

    /** Told each time a notification is posted. */
    public interface EventTracker {
        void onEvent(String event);
    }

    /**
     * Null means no gate, so handlePush treats a missing condition as met.
     */
    private Condition condition;
    /**
     * While this is null, handlePush returns before marking anything as shown.
     */
    private Class<? extends BroadcastReceiver> receiverClass;
    /**
     * Null accepts every candidate that has not been shown yet.
     */
    private NotificationFilter filter;
    private EventTracker tracker;
    private int backgroundRes;
    private boolean sound;
    private boolean vibrate;
    private boolean headsUp;
    /**
     * Kept only in memory, so it is empty again after a process restart; markShown removes an
     * entry once it has been posted.
     */
    private final List<LocalNotificationBean> scheduled = new ArrayList<>();

    public static LocalNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier condition; passing null removes the gate.
     */
    public synchronized void register(Condition condition) {
        this.condition = condition;
    }

    /**
     * Each call replaces every setting; sound, vibrate and headsUp are read only when a
     * notification is built.
     */
    public synchronized void register(Class<? extends BroadcastReceiver> receiverClass, NotificationFilter filter,
                                      EventTracker tracker, boolean sound, boolean vibrate, int backgroundRes,
                                      boolean headsUp) {
        this.receiverClass = receiverClass;
        this.filter = filter;
        this.tracker = tracker;
        this.backgroundRes = backgroundRes;
        this.sound = sound;
        this.vibrate = vibrate;
        this.headsUp = headsUp;
    }

    /**
     * Duplicates are kept; markShown removes one occurrence per post.
     */
    public synchronized void schedule(LocalNotificationBean notification) {
        scheduled.add(notification);
    }

    /** The candidates, or null when none is configured or scheduled. */
    @SuppressWarnings("unchecked")
    public synchronized List<LocalNotificationBean> getPendingList() {
        // Works on a copy, so the returned list can be used without holding the lock or touching
        // scheduled.
        List<LocalNotificationBean> list = new ArrayList<>(scheduled);
        List<?> configured = AssetConfig.getList(new String[]{"Application", "LocalNotifications", "Notifications"});
        if (configured != null) {
            for (Object item : configured) {
                // Config entries that are not maps are skipped.
                if (item instanceof Map) {
                    list.add(new LocalNotificationBean((Map<String, ?>) item));
                }
            }
        }
        return list.isEmpty() ? null : list;
    }

    /** The first candidate that is enabled and was not shown yet; null when there is none. */
    public synchronized LocalNotificationBean pickNotification(List<LocalNotificationBean> list) {
        SharedPreferences prefs = prefs();
        for (LocalNotificationBean bean : list) {
            // The flag key is made of the action type, the name and the title, so two candidates
            // that share all three count as shown once either one is posted.
            if (prefs.getBoolean(key(bean), false)) {
                continue;
            }
            // The filter is asked only about unshown candidates, in list order; the first one it
            // accepts wins.
            if (filter == null || filter.isEnabled(bean)) {
                return bean;
            }
        }
        return null;
    }

    public synchronized void markShown(LocalNotificationBean notification) {
        // Nothing here clears the shown flag, so a given key is posted at most once;
        // last_shown_time feeds the same-day check in handlePush.
        prefs().edit().putBoolean(key(notification), true)
                .putLong("last_shown_time", System.currentTimeMillis()).apply();
        scheduled.remove(notification);
    }

    /** Counts the taps per action type and item. */
    public void recordPush(String actionType, String actionName) {
        SharedPreferences prefs = prefs();
        // One counter per pair; for example, a second tap on type "open" and name "beauty" raises
        // "clicked:open:beauty" from 1 to 2.
        String key = "clicked:" + actionType + ":" + actionName;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
        TrackerEventLogger.log("local_push_clicked", "type", actionType, "name", actionName);
    }

    /** Posts one notification when allowed: condition met, none posted today, one is pending. */
    public void handlePush() {
        LocalNotificationBean bean;
        Class<? extends BroadcastReceiver> receiver;
        // Checking, picking and marking under one lock keeps two concurrent calls from both
        // passing the day check and posting.
        synchronized (this) {
            if (condition != null && !condition.isMet()) {
                return;
            }
            // The default of 0 lies on a different day from any current time, so the first call
            // after install passes this check.
            if (TimeUtils.isSameDay(prefs().getLong("last_shown_time", 0), System.currentTimeMillis())) {
                return;
            }
            List<LocalNotificationBean> pending = getPendingList();
            bean = pending == null ? null : pickNotification(pending);
            receiver = receiverClass;
            if (bean == null || receiver == null) {
                return;
            }
            // The candidate is marked before posting, so if post returns early because no
            // NotificationManager is available, that candidate and that day still count as used.
            markShown(bean);
        }
        // Posting runs outside the lock, so the slow system calls do not block the other
        // synchronized methods.
        post(bean, receiver);
        if (tracker != null) {
            tracker.onEvent("local_push_shown");
        }
    }

    private void post(LocalNotificationBean bean, Class<? extends BroadcastReceiver> receiver) {
        Context context = BaseApplication.getContext();
        // An explicit broadcast to the registered receiver class; the receiver reads the
        // "actionType" and "name" extras.
        Intent intent = new Intent(context, receiver);
        intent.putExtra("actionType", bean.getActionType());
        intent.putExtra("name", bean.getActionName());
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service nothing is shown, but the candidate was already marked shown
        // in handlePush.
        if (nm == null) {
            return;
        }
        // Once a channel exists, Android keeps its importance and sound, so later changes to
        // headsUp or sound do not affect this channel on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications",
                    headsUp ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            nm.createNotificationChannel(channel);
        }
        // These defaults act only below O; for example, sound true and vibrate false gives
        // DEFAULT_SOUND alone.
        int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0);
        // The small icon is the application's own icon, and auto-cancel removes the notification
        // once it is tapped.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(bean.getTitle())
                .setContentText(bean.getBody())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setPriority(headsUp ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT)
                .build();
        nm.notify(NOTIFICATION_ID, notification);
    }

    private static String key(LocalNotificationBean bean) {
        // For example, type "open", name "beauty" and title "Hi" give "shown:open:beauty:Hi"; a
        // null part becomes "null" in the key.
        return "shown:" + bean.getActionType() + ":" + bean.getActionName() + ":" + bean.getTitle();
    }

    private static SharedPreferences prefs() {
        // One private preferences file holds the shown flags, last_shown_time and the tap
        // counters.
        return BaseApplication.getContext().getSharedPreferences("local_notifications", Context.MODE_PRIVATE);
    }
}
