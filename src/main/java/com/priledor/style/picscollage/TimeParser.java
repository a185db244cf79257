package com.priledor.style.picscollage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Times of the theme config: campaign start/end strings ("yyyy-MM-dd HH:mm:ss" or
 * "yyyy-MM-dd", local time), the quiet night hours, and when the daily theme badge is first due.
 */
public class TimeParser {
    private static final String[] FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Milliseconds of the given time; 0 when it is missing or not a time. */
    public static long parse(String time) {
        if (time == null) {
            return 0;
        }
        for (String format : FORMATS) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setLenient(false);
            try {
                return sdf.parse(time.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    public static long parseTime(String time) {
        return parse(time);
    }

    /** From midnight to 7 a.m. local time. */
    public static boolean isLateNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < 7;
    }

    /**
     * Time left until the theme badge is first due, one day after the install; zero or less
     * when it is due already.
     */
    public static long getBadgeUpdateDelay() {
        return PackageUtils.getInstallTime() + TimeUnit.DAYS.toMillis(1) - System.currentTimeMillis();
    }
}
