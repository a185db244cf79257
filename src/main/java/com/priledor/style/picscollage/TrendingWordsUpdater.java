/*
 * Fetches trending search words for the current engine and device country, turns the JSON reply
 * into one semicolon-joined string, and stores it when it is new. It then resets the bar index and
 * posts an update notification. updateIfDue gates update on an hour interval measured from a saved
 * timestamp. The static pendingRequest field lets only one download run at a time and is cleared
 * in both download callbacks.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingWordsUpdater {
    private static final String TAG = TrendingWordsUpdater.class.getSimpleName();

    public static void updateIfDue() {
        // Due is decided against the last request start, not the last success, because update
        // saves the time before downloading.
        if (isUpdateDue()) {
            update();
        }
    }

    public static void update() {
        // A call made while a download is in flight is dropped rather than queued.
        if (pendingRequest != null) {
            Logger.w(TAG, "Abort trending words updating, on-going");
            return;
        }
        // store this time value for next check
        saveUpdateTime();
        Analytics.logEvent("Search_TrendingWords_Request");

        final Locale locale = DisplayUtils.getLocale(BaseApplication.getContext());
        Logger.d(TAG, "Trending words start updating for locale " + locale);

        final String engineName = SearchPrefs.getCurrentEngineName();
        // get trending words from proper API
        String url = String.format(SearchPrefs.getTrendingWordsUrl(engineName), locale.getCountry().toLowerCase());
        pendingRequest = new DownloadRequest(url, HttpRequest.Method.GET);
        pendingRequest.setListener(new DownloadRequest.DownloadListener() {
            @Override
            public void onSuccess(DownloadRequest request) {
                Logger.d(TAG, "Trending words get result");
                pendingRequest = null;
                final String result = parseResult(engineName, request);
                // Empty, null or unchanged results leave the stored words, the bar index and
                // listeners untouched.
                if (!TextUtils.isEmpty(result) && !result.equals(SearchPrefs.getTrendingWords())) {
                    Logger.d(TAG, "Trending words get result and result is " + result);
                    // store new trending words
                    SearchPrefs.setTrendingWords(result);
                    // reset index
                    SearchPrefs.setTrendingWordsBarIndex(0);
                    // notify
                    EventBus.post("NOTIFICATION_TRENDING_WORDS_UPDATED");
                }
            }

            @Override
            public void onFailure(DownloadRequest request, DownloadError error) {
                pendingRequest = null;
            }
        });
        pendingRequest.start();
    }

    private static boolean isUpdateDue() {
        // The interval in hours comes from the config path, with 6 passed to the call. If no time
        // was ever saved, 0 is returned and the difference is the whole current time, so an update
        // is due at once.
        final int distanceInHours = AssetConfig.getInt(6, new String[]{"Application", "SearchTrendingWordsEngine", "UpdateTimeInterval"});
        return System.currentTimeMillis() - getLastUpdateTime() > TimeUnit.HOURS.toMillis(distanceInHours);
    }

    private static void saveUpdateTime() {
        PrefsStore.getPrefs(AppContext.context).putLong("last_trending_words_update_time", System.currentTimeMillis());
    }

    private static long getLastUpdateTime() {
        return PrefsStore.getPrefs(AppContext.context).getLong("last_trending_words_update_time", 0L);
    }

    private static String parseResult(String trendingWordsEngine, DownloadRequest request) {
        String trendingWords = null;
        // Each known engine name selects its own JSON shape. Any other name returns null, and the
        // success handler then ignores the reply.
        switch (trendingWordsEngine) {
            case "VallaRa":
                trendingWords = parseTopicsJson(request);
                break;
            case "Mobitech":
                trendingWords = parseKeywordsJson(request);
                break;
            default:
                break;
        }

        return trendingWords;
    }

    /**
     * Non-null only while a download is running. Both callbacks reset it so the next update can
     * start.
     */
    private static DownloadRequest pendingRequest = null;

    private static String parseTopicsJson(DownloadRequest request) {
        String result = null;
        try {
            // generate output in form "abc;bcd;dsf"
            StringBuilder sb = new StringBuilder();
            JSONObject object = request.getJsonResponse();
            if (object != null) {
                JSONObject metaObject = object.getJSONObject("meta");
                // Only a meta code of 200 produces a result. Any other code returns null.
                if (metaObject != null && metaObject.getInt("code") == 200) {
                    JSONObject dataObject = object.getJSONObject("data");
                    JSONArray array = dataObject.getJSONArray("topics");
                    // Joins trimmed topics with ";" and no trailing separator: [" a", "b "] gives
                    // "a;b". An empty array gives "", which the success handler skips.
                    for (int i = 0; i < array.length(); i++) {
                        sb.append(array.getString(i).trim());
                        if (i != (array.length() - 1)) {
                            sb.append(";");
                        }
                    }
                    result = sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String parseKeywordsJson(DownloadRequest request) {
        String result = null;
        try {
            // generate output in form "abc;bcd;dsf"
            StringBuilder sb = new StringBuilder();
            // Expects the raw body to be a JSON array of objects, each with a "keyword" string.
            // These are trimmed and joined the same way as the topics.
            JSONArray array = new JSONArray(request.getBody());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                sb.append(object.getString("keyword").trim());
                if (i != (array.length() - 1)) {
                    sb.append(";");
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
