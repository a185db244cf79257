package com.belbera.zodiac.launcher.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.InterstitialAdBase;
import com.priledor.style.picscollage.InterstitialAdLoader;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.Logger;

import java.util.List;

/**
 * The "gift" interstitial shown over the desktop when the user leaves a feature (emoji, quick
 * settings, a theme page). A screen that is closing sends the request as a broadcast; the receiver
 * (or a desktop panel directly, through show) shows one ready ad of the gift placement over the
 * launcher, and asks for the next one. Only requests made by the user's own gesture show an ad;
 * when none is ready nothing shows.
 */
public class InterstitialGiftBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.belbera.zodiac.launcher.action.INTERSTITIAL_GIFT";
    public static final String PLACEMENT = "InterstitialGift";
    static final String EXTRA_FROM_USER = "from_user";
    static final String EXTRA_SOURCE = "source";

    private static final String TAG = "InterstitialGift";

    /** Where the request comes from (the analytics name). */
    public enum Source {
        EMOJI("Emoji"), SETTINGS("Settings");

        private final String key;

        Source(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return key;
        }
    }

    /** Screens that ask for the gift for themselves. */
    public enum Placement {
        THEME_DETAIL("ThemeDetail");

        private final String value;

        Placement(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Asks for the gift from a screen that is closing; it shows over the launcher. */
    public static void send(Context context, boolean fromUser, String source) {
        Intent intent = new Intent(ACTION)
                .setClass(context, InterstitialGiftBroadcastReceiver.class)
                .putExtra(EXTRA_FROM_USER, fromUser)
                .putExtra(EXTRA_SOURCE, source);
        context.sendBroadcast(intent);
    }

    /** Shows one ready gift ad over the launcher; false when none showed. */
    public static boolean show(Launcher launcher, boolean fromUser, String source) {
        if (!fromUser || launcher == null || launcher.isFinishing()) {
            return false;
        }
        InterstitialAdLoader loader = InterstitialAdLoader.getInstance();
        List<InterstitialAdBase> ads = loader.load(PLACEMENT, 1);
        // The next gift is asked for now, so it may be ready next time.
        loader.preload(1, PLACEMENT);
        if (ads.isEmpty()) {
            Logger.d(TAG, "No gift ad ready for " + source);
            return false;
        }
        ads.get(0).show(launcher, source);
        Analytics.logEvent("InterstitialGift_Shown", "source", String.valueOf(source));
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        show(Launcher.getInstance(context), intent.getBooleanExtra(EXTRA_FROM_USER, false),
                intent.getStringExtra(EXTRA_SOURCE));
    }
}
