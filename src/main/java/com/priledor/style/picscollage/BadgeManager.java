package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The number badge on the app's launcher icon. The count is kept in the preferences and sent to
 * the home app with the badge broadcast that launchers understand
 * (android.intent.action.BADGE_COUNT_UPDATE: package, launcher class, count); 0 removes it.
 */
public class BadgeManager {
    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String KEY_COUNT = "icon_badge_count";

    /** Adds to the badge. */
    public static void addBadge(Context context, int count) {
        applyCount(context, PrefsStore.getDefault().getInt(KEY_COUNT, 0) + count);
    }

    /** Removes the badge. */
    public static void resetBadge(Context context) {
        applyCount(context, 0);
    }

    static void applyCount(Context context, int count) {
        PrefsStore.getDefault().putInt(KEY_COUNT, count);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
