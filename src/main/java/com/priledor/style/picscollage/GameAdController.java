package com.priledor.style.picscollage;

/**
 * Counts the interstitial chances and shows of the game center's games (and separately of its
 * special games), kept across launches in the "game_ads" preferences.
 */
public class GameAdController {

    private static PrefsStore prefs() {
        return PrefsStore.get("game_ads");
    }

    private static void increment(String key) {
        prefs().putInt(key, prefs().getInt(key, 0) + 1);
    }

    /** A game offered an ad. */
    public static void prepare() {
        increment("game_ad_chance_count");
    }

    /** A special game offered an ad. */
    public static void prepareSpecial() {
        increment("special_game_ad_chance_count");
    }

    /** A game showed an ad. */
    public static void show() {
        increment("game_ad_show_count");
    }

    /** A special game showed an ad. */
    public static void showSpecial() {
        increment("special_game_ad_show_count");
    }
}
