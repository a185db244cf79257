package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Bookkeeping of the floating boost tip (BoostTipView): how often it was shown, and which function
 * tip it may show instead of an ad. The only function tip is the notification-cleaner guide: it
 * is offered while notification access is missing, at most 3 times, never again once clicked,
 * and at most once a day (the show time is stored for that). The boost tip has no other guide or
 * permission tip to offer.
 */
public final class BoostTipHelper {

    public enum TipType {
        NotificationCleaner
    }

    private static final String PREFS = "boost_tip_helper";
    private static final String KEY_TIP_SHOWN_COUNT = "tip_shown_count";
    private static final String KEY_FUNCTION_TIP_TIME = "function_tip_time";
    private static final int MAX_FUNCTION_TIP_SHOWS = 3;
    private static final long FUNCTION_TIP_INTERVAL = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs;

    private BoostTipHelper() {
    }

    /** Opens the store off the start-up path (run as an idle init task). */
    public static synchronized void setup() {
        prefs();
    }

    public static int getTipShownCount() {
        return prefs().getInt(KEY_TIP_SHOWN_COUNT, 0);
    }

    public static synchronized void recordBoostTipShown() {
        prefs().edit().putInt(KEY_TIP_SHOWN_COUNT, getTipShownCount() + 1).apply();
    }

    public static void recordFunctionTipShown() {
        prefs().edit().putLong(KEY_FUNCTION_TIP_TIME, System.currentTimeMillis()).apply();
    }

    public static synchronized void recordTipTypeShown(TipType type) {
        prefs().edit().putInt(shownKey(type), prefs().getInt(shownKey(type), 0) + 1).apply();
    }

    public static void recordTipTypeClicked(TipType type) {
        prefs().edit().putBoolean(clickedKey(type), true).apply();
    }

    /** A function tip is still to come (maybe not today). */
    public static boolean isFunctionTipPending() {
        return isNotificationCleanerTipLeft();
    }

    /** The boost tip offers no guide tip besides its function tip. */
    public static boolean isGuideTipPending() {
        return false;
    }

    /** The boost tip offers no permission tip besides the notification-cleaner guide. */
    public static boolean isPermissionTipPending() {
        return false;
    }

    /** The notification-cleaner guide may be shown now. */
    public static boolean shouldShowNotificationCleanerTip() {
        long last = prefs().getLong(KEY_FUNCTION_TIP_TIME, 0);
        long now = System.currentTimeMillis();
        return isNotificationCleanerTipLeft() && (last == 0 || now - last >= FUNCTION_TIP_INTERVAL || now < last);
    }

    private static boolean isNotificationCleanerTipLeft() {
        Context context = BaseApplication.getContext();
        if (!AppConfig.SUPPORTS_NOTIFICATION_LISTENER
                || NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
            return false;
        }
        return !prefs().getBoolean(clickedKey(TipType.NotificationCleaner), false)
                && prefs().getInt(shownKey(TipType.NotificationCleaner), 0) < MAX_FUNCTION_TIP_SHOWS;
    }

    private static String shownKey(TipType type) {
        return "tip_shown_" + type.name();
    }

    private static String clickedKey(TipType type) {
        return "tip_clicked_" + type.name();
    }

    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
