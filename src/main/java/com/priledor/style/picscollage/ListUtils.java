/*
 * Static helpers: the comma split and join that ListPreferences uses for list storage, a
 * verbose-log check, and a comparison of the active config against the default one.
 */
package com.priledor.style.picscollage;

import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Various utilities that don't fit into other classes.
 */
public final class ListUtils {
    private static final Rect tempRect = new Rect();

    private static final DrawFilter drawFilter;

    static {
        drawFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG);
    }

    private static final Pattern trimPattern = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");

    private static int[] colors = new int[]{Color.RED, Color.GREEN, Color.BLUE};
    private static int index = 0;

    private static final int[] tempLocation = new int[2];
    private static final int[] tempSize = new int[2];

    /**
     * Read once when the class loads, so changing the log property later has no effect until the
     * process restarts.
     */
    private static boolean forceRotate = isLoggable("launcher_force_rotate");

    /**
     * Returns true if the log tag is loggable at the verbose level
     */
    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    /**
     * Empty pieces are dropped, so "" or ",," yields an empty list and "a,,b" yields [a, b]. A
     * null string throws NullPointerException.
     */
    public static List<String> splitList(String str) {
        List<String> result = new ArrayList<>();
        for (String sec : str.split(",")) {
            if (!sec.isEmpty()) {
                result.add(sec);
            }
        }
        return result;
    }

    /**
     * Inverse of splitList for items without commas: [a, b] becomes "a,b", and an empty list gives
     * "".
     */
    public static String joinList(List<String> list) {
        if (list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder(list.get(0));
        for (int i = 1, l = list.size(); i < l; i++) {
            builder.append(",").append(list.get(i));
        }
        return builder.toString();
    }


    /**
     * True when the active and default configs carry the same id.
     */
    public static boolean isSameRegion() {
        return BaseApplication.getActiveConfig().id == BaseApplication.getDefaultConfig().id;
    }

}
