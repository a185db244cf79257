package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery-saving state: after a battery clean the battery counts as "frozen" (already optimized)
 * for a while, so the battery screen shows it healthy instead of offering to clean again.
 */
public final class BatteryHelper {

    private static final String PREFS_NAME = "battery";
    private static final String KEY_LAST_CLEAN_TIME = "last_clean_time";
    /** How long a battery clean keeps the battery frozen. */
    static final long FROZEN_DURATION = 5 * 60 * 1000L;

    private static SharedPreferences prefs;

    private BatteryHelper() {
    }

    public static void init() {
        if (prefs == null) {
            prefs = BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static boolean isBatteryFrozen() {
        init();
        long last = prefs.getLong(KEY_LAST_CLEAN_TIME, 0);
        long now = System.currentTimeMillis();
        return last > 0 && now >= last && now - last < FROZEN_DURATION;
    }

    /** Records a finished battery clean. */
    public static void markCleaned() {
        init();
        prefs.edit().putLong(KEY_LAST_CLEAN_TIME, System.currentTimeMillis()).apply();
    }

    public static List<String> toNameList(List<HSAppUsageInfo> infos) {
        List<String> names = new ArrayList<>();
        for (HSAppUsageInfo info : infos) {
            names.add(info.getPackageName());
        }
        return names;
    }
}
