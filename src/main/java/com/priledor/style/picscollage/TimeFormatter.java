package com.priledor.style.picscollage;

/**
 * Formats a length of time in milliseconds as a short text in its largest whole unit: "45s",
 * "12m", "3h", "2d".
 */
public class TimeFormatter {
    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        if (seconds < 60) {
            return seconds + "s";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + "m";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "h";
        }
        return (hours / 24) + "d";
    }
}
