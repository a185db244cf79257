package com.priledor.style.picscollage;

/**
 * Records the set-as-default guide of the first start: how often it was shown and when the app
 * became the home app through it.
 */
public class SetAsDefaultRecorder {

    public static void onGuideShown() {
        PrefsStore prefs = PrefsStore.getDefault();
        prefs.putInt("set_default_guide_shown_count", prefs.getInt("set_default_guide_shown_count", 0) + 1);
    }

    public static void onSetDefaultSucceeded() {
        PrefsStore.getDefault().putLong("set_default_success_time", System.currentTimeMillis());
    }
}
