package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The unread counts apps announce for their launcher icons with the BADGE_COUNT_UPDATE broadcast
 * (package, launcher activity class, count; 0 removes it), as this app's own BadgeManager sends
 * them. Counts are kept per component; a new count is reported to FeatureTracker at once.
 */
public class BadgeCountReader extends BroadcastReceiver {
    static final String PREFS = "badge_counts";

    /** The last count the component's app announced, 0 when none. */
    public static int readCount(Context context, ComponentName component) {
        if (component == null) {
            return 0;
        }
        return prefs(context).getInt(component.flattenToShortString(), 0);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("badge_count_package_name");
        String cls = intent.getStringExtra("badge_count_class_name");
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
            return;
        }
        ComponentName component = new ComponentName(pkg, cls);
        int count = Math.max(0, intent.getIntExtra("badge_count", 0));
        SharedPreferences.Editor editor = prefs(context).edit();
        if (count > 0) {
            editor.putInt(component.flattenToShortString(), count);
        } else {
            editor.remove(component.flattenToShortString());
        }
        editor.apply();
        if (FeatureTracker.isTracked(pkg)) {
            FeatureTracker.updateBadge(component, count);
        }
    }
}
