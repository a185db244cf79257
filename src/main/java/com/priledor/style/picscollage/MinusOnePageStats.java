package com.priledor.style.picscollage;

public class MinusOnePageStats {

    public static final String TAG = MinusOnePageStats.class.getSimpleName();

    public static boolean shouldShowMinusOnePage() {
        boolean shouldShow = TopicConfig.getBoolean("topic-76t3g15kn",
                "b1screen_switch", false);
        Logger.info(TAG, "shouldShowMinusOnePage : " + shouldShow);
        // The remote switch is only logged; the page is always shown.
        return true;
    }

    /**
     * Uses the same topic as shouldShowMinusOnePage.
     */
    public static void reportScreenEnter() {
        RemoteStats.logEvent("topic-76t3g15kn", "b1screen_enter");
    }
}
