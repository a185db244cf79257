/*
 * Maps a level to ARGB colors in three bands. Levels up to 55 are green, levels 56 to 79 are
 * orange or yellow, and 80 and above are red.
 */
package com.priledor.style.picscollage;

public class LevelColors {
    public static int levelForegroundColor(int level) {
        // Green
        if (level <= 55) {
            return 0xFF00C176;
        }
        // Orange
        else if (level < 80) {
            return 0xFFFB9400;
        }
        // Red
        else {
            return 0xFFF32222;
        }

    }

    /**
     * Uses the same thresholds as levelForegroundColor, with different shades for backgrounds.
     */
    public static int levelBackgroundColor(int level) {
        // Green
        if (level <= 55) {
            return 0xFF00FF47;
        }
        // Light yellow
        else if (level < 80) {
            return 0xFFFFF10B;
        }
        // Red
        else {
            return 0xFFFB203F;
        }
    }
}
