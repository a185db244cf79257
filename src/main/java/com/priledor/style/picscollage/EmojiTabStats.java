package com.priledor.style.picscollage;

/**
 * Counts how the emoji screen's collection tabs are used: screen opens, pages viewed, and page
 * switches by a left slide versus any other way (tab tap, right slide).
 */
public class EmojiTabStats {
    public static void recordOpen() {
        Analytics.logEvent("Emoji_Tab_Open");
    }

    public static void recordPageView() {
        Analytics.logEvent("Emoji_Tab_Viewed");
    }

    public static void recordSlideLeft() {
        Analytics.logEvent("Emoji_Tab_Switch", "way", "slide_left");
    }

    public static void recordOtherSwitch() {
        Analytics.logEvent("Emoji_Tab_Switch", "way", "other");
    }
}
