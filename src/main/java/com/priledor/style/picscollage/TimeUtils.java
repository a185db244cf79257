package com.priledor.style.picscollage;

import java.util.Calendar;

/**
 * Calendar-day arithmetic in the local time zone.
 */
public class TimeUtils {
    private static final double DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        return startOfDay(time1) == startOfDay(time2);
    }

    /**
     * Number of calendar days between the two times, whatever their order (0 on the same day).
     * Rounding absorbs the hour that daylight saving adds to or takes from a day.
     */
    public static int daysBetween(long time1, long time2) {
        return (int) Math.round(Math.abs(startOfDay(time1) - startOfDay(time2)) / DAY_MILLIS);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
