package com.priledor.style.picscollage;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad placement names and their kinds (native 0, express 1, interstitial 2, reward video 3).
 * Placements are registered once per process; a name is known only after it is registered.
 */
public final class AdPlacement {

    public static final int NATIVE = 0;
    public static final int EXPRESS = 1;
    public static final int INTERSTITIAL = 2;
    public static final int REWARD_VIDEO = 3;

    public static final String APP_LOCK = "native_app_lock";
    public static final String CUSTOMIZE_NATIVE = "native_customize";
    public static final String EMOJI = "native_emoji";
    public static final String EMOJI_EXPRESS = "express_emoji";
    public static final String EMOJI_SHARE = "native_emoji_share";
    public static final String FEATURE_FOOTER = "native_feature_footer";
    public static final String GAME_VIDEO = "reward_video_game";
    public static final String MAIN_INTERSTITIAL = "interstitial_main";
    public static final String MAIN_NATIVE = "native_main";
    public static final String MINUS_ONE = "native_minus_one";
    public static final String ONE_TAP_BOOST = "native_one_tap_boost";
    public static final String RESULT_PAGE_EXPRESS = "express_result_page";
    public static final String RESULT_PAGE_INTERSTITIAL = "interstitial_result_page";
    public static final String RESULT_PAGE_NATIVE = "native_result_page";
    public static final String SCREEN_NATIVE = "native_screen";
    public static final String THEME_LIST = "native_theme_list";

    private static final Map<String, Integer> placements = new HashMap<>();

    private AdPlacement() {
    }

    /** Registers the launcher's own placements. */
    public static void init() {
        register(APP_LOCK, NATIVE);
        register(CUSTOMIZE_NATIVE, NATIVE);
        register(EMOJI, NATIVE);
        register(EMOJI_EXPRESS, EXPRESS);
        register(EMOJI_SHARE, NATIVE);
        register(FEATURE_FOOTER, NATIVE);
        register(GAME_VIDEO, REWARD_VIDEO);
        register(MAIN_INTERSTITIAL, INTERSTITIAL);
        register(MAIN_NATIVE, NATIVE);
        register(MINUS_ONE, NATIVE);
        register(ONE_TAP_BOOST, NATIVE);
        register(RESULT_PAGE_EXPRESS, EXPRESS);
        register(RESULT_PAGE_INTERSTITIAL, INTERSTITIAL);
        register(RESULT_PAGE_NATIVE, NATIVE);
        register(SCREEN_NATIVE, NATIVE);
        register(THEME_LIST, NATIVE);
    }

    public static synchronized void register(String name, int kind) {
        placements.put(name, kind);
    }

    /** The placement of that name when registered, otherwise null. */
    public static synchronized String getPlacement(String name) {
        return placements.containsKey(name) ? name : null;
    }

    public static String forName(String name) {
        return name;
    }

    public static String of(String name) {
        return name;
    }

    /** An ad of the placement is about to be needed: counted as a request. */
    public static void prepare(int count, String placement, int kind) {
        for (int i = 0; i < count; i++) {
            AdEventLogger.logRequest(placement);
        }
    }

    /** A chance to show an ad of the placement. */
    public static void show(int count, String placement, int kind) {
        for (int i = 0; i < count; i++) {
            AdEventLogger.logChance(placement);
        }
    }
}
