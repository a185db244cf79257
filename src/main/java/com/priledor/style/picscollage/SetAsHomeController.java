/*
 * Decides when each of four set-as-home prompts may appear, and builds its view. Types 1 to 4 map
 * to Back, Quit, Clear and Unlock. Each name prefixes three preference keys: last show time,
 * lifetime count and today's count. shouldShow checks these against configured limits, and
 * recordShow updates them after a display. Any other type throws IllegalArgumentException.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;

public class SetAsHomeController {

    /**
     * Types 1 and 2 share the dialog view, which also receives the type.
     */
    public static View createView(Activity launcher, int type) {
        switch (type) {
            case 1:
            case 2:
                return new SetAsHomeDialogView(launcher, type);
            case 3:
                return new SetAsHomeGuideView(launcher, type);
            case 4:
                return new SetAsHomeAlertView(launcher, type);
            default:
                throw new IllegalArgumentException(type + " is not a legal type");
        }
    }

    /**
     * The gates are checked in order and the first one that fails returns false. Configured values
     * are hours, and multiplying by 3600L keeps the math in long. Example: with Interval 24 and a
     * last show at 10:00, the prompt stays blocked until 10:00 the next day.
     */
    public static boolean shouldShow(int type) {
        if (!WelcomeBase.shouldShowWelcome()) {
            return false;
        }

        if (PackageUtils.isExcluded()) {
            return false;
        }

        PrefsStore prefs = PrefsStore.getInstance(AppContext.INSTANCE);
        String typeName = getTypeName(type);
        long now = System.currentTimeMillis();

        // 1. 判断是否到达首次展示时间
        int firstShow = AssetConfig.getInt(0, new String[]{"Application", "SetAsHomeController", typeName, "FirstShow"});
        long install = now - PackageUtils.getFirstInstallTime();
        if (install < firstShow * 3600L * 1000L) {
            return false;
        }
        // 2. 每次弹窗时间间隔
        String preferenceLastShowKey = typeName + "PreferenceSetAsDefaultShowTime";
        int interval = AssetConfig.getInt(1, new String[]{"Application", "SetAsHomeController", typeName, "Interval"});
        long lastShowTime = prefs.get(preferenceLastShowKey, 0L);
        if (now - lastShowTime < interval * 3600L * 1000L) {
            return false;
        }

        // 3. 有效期内展示总次数
        String preferenceLifeTimeShowKey = typeName + "PreferenceSetAsDefaultShowLifeTime";
        int intervalCount = AssetConfig.getInt(3, new String[]{"Application", "SetAsHomeController", typeName, "ShowTimesInLifeTime"});
        int count = prefs.get(preferenceLifeTimeShowKey, 0);
        if (count >= intervalCount) {
            return false;
        }

        // 4. 每天展示的总次数
        String preferenceDayShowKey = typeName + "PreferenceSetAsDefaultShowDayTime";
        int intervalCountPerDay = AssetConfig.getInt(1, new String[]{"Application", "SetAsHomeController", typeName, "ShowTimesPerDay"});
        count = prefs.get(preferenceDayShowKey, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The per-day limit applies only when the last show was on today's date; otherwise the
        // stored day count belongs to an earlier day and is ignored. A type that was never shown
        // has lastShowTime 0, whose date is not today, so it passes.
        return !sdf.format(lastShowTime).equals(sdf.format(now)) || count < intervalCountPerDay;
    }

    public static void recordShow(int type) {
        PrefsStore prefs = PrefsStore.getInstance(AppContext.INSTANCE);
        String typeName = getTypeName(type);
        long now = System.currentTimeMillis();
        // Read before it is overwritten below, so the day comparison uses the previous show.
        long lastShowTime = prefs.get(typeName + "PreferenceSetAsDefaultShowTime", 0L);
        int lifeTimeShowCount = prefs.get(typeName + "PreferenceSetAsDefaultShowLifeTime", 0);
        int dayShowCount = prefs.get(typeName + "PreferenceSetAsDefaultShowDayTime", 0);
        prefs.put(typeName + "PreferenceSetAsDefaultShowTime", now);
        prefs.put(typeName + "PreferenceSetAsDefaultShowLifeTime", lifeTimeShowCount + 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A show on the same day as the previous one increments the day count, and a new day
        // restarts it at 1, which matches the check in shouldShow.
        if (sdf.format(lastShowTime).equals(sdf.format(now))) {
            prefs.put(typeName + "PreferenceSetAsDefaultShowDayTime", dayShowCount + 1);
        } else {
            prefs.put(typeName + "PreferenceSetAsDefaultShowDayTime", 1);
        }
    }

    private static String getTypeName(int type) {
        switch (type) {
            case 1:
                return "Back";
            case 2:
                return "Quit";
            case 3:
                return "Clear";
            case 4:
                return "Unlock";
            default:
                throw new IllegalArgumentException(type + " is not a legal type");
        }
    }
}
