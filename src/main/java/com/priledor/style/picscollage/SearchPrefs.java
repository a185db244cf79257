/*
 * Static accessors for search settings kept in the PreferenceStore named by
 * AppContext.SEARCH_PREFS. Display flags default to true, and gesture search defaults to false.
 * The trending words are stored as one semicolon-separated string, next to the trending bar index
 * and the selected engine index. Other methods return fixed url strings, look up a trending url
 * per engine in AssetConfig, and build a javascript: url that removes page elements. One int
 * stores a gesture counter in two 16-bit halves, which incrementGestureCount and resetGestureCount
 * update and canShowGestureTip reads.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class SearchPrefs {

    // Opened when used, on the application of the moment.
    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(BaseApplication.getContext(), AppContext.SEARCH_PREFS);
    }

    private static PreferenceStore appPrefs() {
        return PreferenceStore.getInstance(BaseApplication.getContext(), AppContext.APP_PREFS);
    }

    private static final String KEY_SEARCH_ENABLE_WITH_GESTURE = "show_search_with_gesture";
    private static final String KEY_SEARCH_GESTURE_COUNT = "show_search_gesture_counts";

    public static void setShowSearchBar(boolean show) {
        prefs().putBoolean("show_search_bar", show);
    }

    public static boolean isShowSearchBar() {
        return prefs().getBoolean("show_search_bar", true);
    }

    public static void setShowSearchSuggestions(boolean showSearch) {
        prefs().putBoolean("show_search_suggestions", showSearch);
    }

    public static boolean isShowSearchSuggestions() {
        return prefs().getBoolean("show_search_suggestions", true);
    }


    public static void setShowSearchHistory(boolean showSearchHistory) {
        prefs().putBoolean("show_search_history", showSearchHistory);
    }

    public static boolean isShowSearchHistory() {
        return prefs().getBoolean("show_search_history", true);
    }

    public static void setShowTrendingWords(boolean showTrendingWords) {
        prefs().putBoolean("show_search_trending_words", showTrendingWords);
    }

    public static boolean isShowTrendingWords() {
        return prefs().getBoolean("show_search_trending_words", true);
    }

    public static void setShowGamePromotions(boolean showGamePromotions) {
        prefs().putBoolean("show_search_game_promotions", showGamePromotions);
    }

    public static boolean isShowGamePromotions() {
        return prefs().getBoolean("show_search_game_promotions", true);
    }

    public static void setIncludeLocalApps(boolean includeLocalApps) {
        prefs().putBoolean("include_local_apps", includeLocalApps);
    }

    public static boolean isIncludeLocalApps() {
        return prefs().getBoolean("include_local_apps", true);
    }

    public static void setIncludeContacts(boolean includeContacts) {
        prefs().putBoolean("include_contacts", includeContacts);
    }

    public static boolean isIncludeContacts() {
        return prefs().getBoolean("include_contacts", true);
    }

    public static void setTrendingWords(String words) {
        prefs().putString("search_trending_words", words);
    }

    public static String getTrendingWords() {
        return prefs().getString("search_trending_words", "");
    }

    /**
     * Splits on semicolons, so a;b;c gives three words; an empty value gives an empty array, and
     * so does a lone semicolon, because split drops trailing empty strings.
     */
    public static String[] getTrendingWordsArray() {
        String[] result = new String[0];
        String words = prefs().getString("search_trending_words", "");
        if (!TextUtils.isEmpty(words)) {
            result = words.split(";");
            shuffleWords(result);
        }
        return result;
    }

    // Shuffles with a fixed seed so the order is stable for this package
    private static void shuffleWords(String[] result) {
        // Makes result.length random swaps, and a swap of an index with itself changes nothing.
        // The seed and input are the same on each call, so the bar index points to the same word
        // every time. An empty array skips the loop, so nextInt never gets a bound of 0, which
        // would throw.
        int n = BaseApplication.getContext().getPackageName().hashCode();
        Random rnd = new Random(n);
        for (int i = 0; i < result.length; i++) {
            int index = rnd.nextInt(result.length);
            int nextIndex = rnd.nextInt(result.length);
            String temp = result[index];
            result[index] = result[nextIndex];
            result[nextIndex] = temp;
        }
    }

    public static void setTrendingWordsBarIndex(int index) {
        prefs().putInt("search_trending_words_bar_index", index);
    }

    public static int getTrendingWordsBarIndex() {
        return prefs().getInt("search_trending_words_bar_index", 0);
    }

    /**
     * Wraps to 0 when the next index would pass the last word: with three words index 1 becomes 2,
     * index 2 becomes 0, and with no words any index becomes 0.
     */
    public static void advanceTrendingWordsBarIndex() {
        final int index = getTrendingWordsBarIndex();
        if (getTrendingWordsArray().length <= index + 1) {
            setTrendingWordsBarIndex(0);
        } else {
            setTrendingWordsBarIndex(index + 1);
        }
    }

    public static void setEngineIndex(int index) {
        prefs().putInt("pref_key_engine_index", index);
    }

    public static int getEngineIndex() {
        return prefs().getInt("pref_key_engine_index", 0);
    }

    public static String getTrendingWordsUrl(String engineName) {
        // Default returned unless a config entry's Name equals engineName; its %s is left for the
        // caller to fill, and engineName must not be null because equals is called on it.
        String result = "https://trending-service.example/APP_ID/trendingtopic?country=%s";
        final List<Map<String, String>> engines = (List<Map<String, String>>) AssetConfig.getList("Application", "SearchTrendingWordsEngine", "PartnerEngines");
        for (Map<String, String> engine : engines) {
            if (engineName.equals(engine.get("Name"))) {
                result = engine.get("Url");
                break;
            }
        }
        return result;
    }


    public static String getSuggestUrl() {
        // Returns a format string whose %s in the q parameter the caller must fill.
        return "https://suggestqueries.google.com/complete/search?client=chrome&q=%s";
    }

    public static String getCurrentEngineName() {
        // Reads the CurrentEngine entry under Application and SearchTrendingWordsEngine, passing
        // VallaRa as the first argument.
        return AssetConfig.getString("VallaRa", new String[]{"Application", "SearchTrendingWordsEngine",
                "CurrentEngine"});
    }

    /**
     * Wraps one removal per id in a function that runs at once, so ids {a} give
     * javascript:(function() { var item =
     * document.getElementById('a');item.parentNode.removeChild(item);})() and no ids give
     * javascript:(function() { })(). An id with no matching element makes item null, so the script
     * stops there and later ids stay.
     */
    public static String buildHideDomsScript(String[] ids) {
        final StringBuilder script = new StringBuilder();
        script.append("javascript:(");
        script.append("function() { ");
        for (String id : ids) {
            script.append("var item = document.getElementById('").append(id).append("');");
            script.append("item.parentNode.removeChild(item);");
        }
        script.append("})()");
        return script.toString();
    }

    public static boolean isShowSearchWithGesture() {
        return prefs().getBoolean(KEY_SEARCH_ENABLE_WITH_GESTURE, false);
    }

    // Low 16 bits count gestures, high 16 bits hold the count recorded at the last reset
    public static boolean canShowGestureTip() {
        // True only when the high half is 0 and at least one gesture has been counted: 0x00000003
        // gives true, while 0x00030003 gives false.
        int tips = prefs().getInt(KEY_SEARCH_GESTURE_COUNT, 0);
        return tips >>> 16 == 0 && (tips & 0xFFFF) != 0;
    }

    public static void resetGestureCount() {
        int gestureCount = prefs().getInt(KEY_SEARCH_GESTURE_COUNT, 0);
        // Keeps the low half and copies it into the high half, so 0x00000003 becomes 0x00030003;
        // after that canShowGestureTip returns false unless the count was 0 at the reset.
        gestureCount &= 0xFFFF;
        prefs().putInt(KEY_SEARCH_GESTURE_COUNT, (gestureCount<<16) | gestureCount);
    }

    public static void incrementGestureCount() {
        int gestureCount = prefs().getInt(KEY_SEARCH_GESTURE_COUNT, 0);
        // Adds to the whole int, so a low half of 0xFFFF carries into the high half.
        gestureCount += 1;
        prefs().putInt(KEY_SEARCH_GESTURE_COUNT, gestureCount);
    }
}
