package com.priledor.style.picscollage;

/** Values as the analytics ranges they are logged in. */
public final class ValueFormatter {

    private ValueFormatter() {
    }

    /** A duration in milliseconds as its range label, e.g. 5000 gives "4~10s" (DurationLabels' ranges). */
    public static String formatDuration(long millis) {
        return DurationLabels.formatDurationRange(0, millis);
    }

    /**
     * part out of whole as a 10% band, e.g. 45 of 100 gives "40%-50%"; "100%" from all on, "0" when
     * whole is not positive.
     */
    public static String formatRate(int part, int whole) {
        if (whole <= 0) {
            return "0";
        }
        long percent = part * 100L / whole;
        if (percent >= 100) {
            return "100%";
        }
        long low = Math.max(0, percent) / 10 * 10;
        return low + "%-" + (low + 10) + "%";
    }
}
