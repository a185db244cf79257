/*
 * Resolves app categories for lists of packages and keeps them in one static cache shared by every
 * caller. resolveCategories reads a bundled category.json asset first, then applies configured
 * overrides. Only if some requested package is still uncached after the local step does it post
 * the package list to a category web service. A successful online answer is merged into the cache,
 * and the whole cache is then written into the category column of matching favorites rows. Each
 * source has a priority inside CategoryCache, so a weaker source never replaces a stronger one,
 * whatever the call order.
 */
package com.priledor.style.picscollage;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.model.LauncherProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every caller shares one cache and one onlineCount.
 */
public class AppCategoryLoader extends AsyncLoaderBase {
    private static final String LOG_TAG = AppCategoryLoader.class.getName();

    private static CategoryCache cache = new CategoryCache();
    /**
     * Size of the data object in the last successful online response. It is reset only when such
     * data arrives, so resolveCategories logs it only after a success.
     */
    private static int onlineCount;

    /**
     * Collects each result's package name, keeping order and duplicates, and runs the full local,
     * override and online resolution on them.
     */
    public static void loadCategories(List<SearchResult> results) {
        List<String> packages = new ArrayList<>(results.size());
        for (SearchResult result : results) {
            String packageName = result.getAppInfo().packageName;
            packages.add(packageName);
        }
        resolveCategories(packages);
    }

    private static void resolveCategories(List<String> packageNames) {
        Logger.i(LOG_TAG, "Query size: " + packageNames.size());

        // Query local category file first
        queryLocalCategories(packageNames);
        // The requested packages already cached, by this local query or by earlier calls. The
        // count is taken before overrides are applied.
        int count = 0;
        for (String packageName : packageNames) {
            if (cache.getCategory(packageName) != null) {
                count++;
            }
        }
        Logger.i(LOG_TAG, "Loaded local category for " + count + " packages");

        // Overrides are applied after counting, so a package known only from the override config
        // still counts as missing and can trigger the online query.
        applyOverrides(packageNames);

        // If cache does not contain all requested packages, query online as well
        if (count < packageNames.size()) {
            long time = SystemClock.elapsedRealtime();
            boolean result = queryOnlineCategories(packageNames);
            time = SystemClock.elapsedRealtime() - time;
            // Analytics are recorded only for batch lookups; a single-package resolution queries
            // without logging events.
            if (packageNames.size() > 1) {
                HashMap<String, String> event = new HashMap<>(2);
                event.put("result", result ? "Success" : "Failure");
                event.put("time", ValueFormatter.formatDuration(time));
                Analytics.logEvent("SmartFolder_Category_Result", true, event);

                if (result) {
                    // The rate is formed from the local hit count and the number of entries the
                    // server returned.
                    Logger.i("Opening_Category_Rate", "localCount: " + count + " onlineCount: " + onlineCount);
                    Analytics.logEvent("Opening_Category_Rate", true,
                            "Type", ValueFormatter.formatRate(count, onlineCount));
                }
            }
        }
    }

    /**
     * Stores each package found in the AppCategoryOverride config map with CONFIG_OVERRIDE, the
     * strongest priority, so it replaces local, database and online categories and is never
     * replaced by them later.
     */
    private static void applyOverrides(List<String> packageNames) {
        Map<String, ?> map = AssetConfig.getMap("Application", "AppCategoryOverride");
        for (String packageName : packageNames) {
            // The cast expects String values; packages absent from the map get null and are
            // skipped.
            String category = (String) map.get(packageName);
            if (category != null) {
                Logger.i(LOG_TAG, packageName + " explicitly configured to be in category " + category);
                cache.put(packageName, category, CategoryCache.CONFIG_OVERRIDE);
            }
        }
    }

    /**
     * Like loadCategories but skips the local asset and overrides and goes straight to the
     * network; returns whether the online query succeeded.
     */
    public static boolean fetchOnlineCategories(List<SearchResult> results) {
        List<String> packages = new ArrayList<>(results.size());
        for (SearchResult result : results) {
            String packageName = result.getAppInfo().packageName;
            packages.add(packageName);
        }
        return queryOnlineCategories(packages);
    }

    /**
     * Sends one POST whose JSON body carries the app ID, the platform, the current timestamp and
     * the packages as bundle_ids. Returns true only when the request finishes within 4 seconds,
     * the request reports success, meta.code is 200 and a data object is present. In that case
     * each data entry is cached with GOOGLE_PLAY priority and the database is refreshed.
     */
    public static boolean queryOnlineCategories(List<String> packageNames) {
        Logger.i(LOG_TAG + ".Query", "Begin online query");
        StringBuilder queryString = new StringBuilder();

        JSONObject body = new JSONObject();
        try {
            body.put("app_id", AssetConfig.getString("", "libCommons", "AppID"));
            body.put("platform", "android");
            body.put("timestamp", System.currentTimeMillis());

            JSONArray array = new JSONArray();
            for (String packageName : packageNames) {
                // queryString only feeds the debug log below.
                queryString.append(packageName).append("\n");
                array.put(packageName);
            }
            body.put("bundle_ids", array);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error while building the body returns false before any network traffic.
            return false;
        }

        Logger.d(LOG_TAG, "Query: " + queryString.toString());

        String url = AssetConfig.getString("", "Application", "CategoryAPIURL");
        final HttpRequest request = new HttpRequest(url, RequestMethod.Type.POST, body);
        try {
            // On timeout the method returns false without touching the cache.
            MainThreadHandler.runWithTimeout(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    request.execute();
                    return null;
                }
            }, 4L, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            Logger.e(LOG_TAG, "Network query timed out");
            return false;
        }

        boolean success = false;

        // -1 stands for a missing body or meta object and so fails the code == 200 check.
        int code = -1;
        JSONObject json = request.getResponseJson();
        JSONObject meta;
        if (json != null && (meta = json.optJSONObject("meta")) != null) {
            code = meta.optInt("code", -1);
        }

        if (request.isSuccessful() && code == 200) {
            Logger.i(LOG_TAG + ".Query", "Online query success");

            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                Logger.i(LOG_TAG + ".Query", data.toString());
                Iterator<String> iterator = data.keys();
                String packageName;
                String category;
                onlineCount = 0;
                while (iterator.hasNext()) {
                    packageName = iterator.next();
                    // Every key in data is cached, including packages that were not requested.
                    // GOOGLE_PLAY replaces DB and LOCAL entries but not config overrides.
                    category = data.optString(packageName);
                    cache.put(packageName, category, CategoryCache.GOOGLE_PLAY);
                    onlineCount++;
                }

                Logger.i(LOG_TAG, "Response data size: " + onlineCount);

                StringBuilder queryResult = new StringBuilder();
                // The debug log lists the whole cache, not just this response.
                for (Map.Entry<String, CategoryCache.Category> entry : cache.entries()) {
                    packageName = entry.getKey();
                    category = entry.getValue().name;
                    queryResult.append(packageName).append(": ").append(category).append("\n");
                }

                Logger.d(LOG_TAG, "Result: " + queryResult);

                success = true;
            }
        }

        if (success) {
            // The database is written only after a successful response and with the entire cache,
            // including local and override entries from earlier calls.
            updateDatabase();
        }

        return success;
    }

    /**
     * Builds one update per cached package that sets the category column of favorites rows whose
     * intent contains component=<package>/; for example, com.example.app gives
     * %component=com.example.app/%. All updates go through a single applyBatch call. A
     * RemoteException or OperationApplicationException is only printed, so queryOnlineCategories
     * still returns true.
     */
    private static void updateDatabase() {
        Logger.i(LOG_TAG, "Begin updating database");
        ContentResolver resolver = LauncherApplication.getContext().getContentResolver();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>(cache.size());
        for (Map.Entry<String, CategoryCache.Category> entry : cache.entries()) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ItemsContract.Favorites.CONTENT_URI);
            String packageName = entry.getKey();
            String category = entry.getValue().name;
            ContentProviderOperation op = builder
                    .withSelection("intent LIKE ?", new String[]{"%component=" + packageName + "/%"})
                    .withValue("category", category)
                    .build();
            operations.add(op);
        }
        try {
            resolver.applyBatch(LauncherProvider.AUTHORITY, operations);
            Logger.i(LOG_TAG, "Finish updating database");
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns, in HashMap iteration order, every cached package whose category name equals the
     * argument ignoring case. The initial capacity is only a sizing hint.
     */
    public static List<String> getPackagesByCategory(String category) {
        List<String> list = new ArrayList<>(cache.size() / 2);
        for (Map.Entry<String, CategoryCache.Category> entry : cache.entries()) {
            String packageName = entry.getKey();
            CategoryCache.Category item = entry.getValue();
            if (item.name.equalsIgnoreCase(category)) {
                list.add(packageName);
            }
        }
        return list;
    }

    /**
     * Null when no source has supplied a category for the package.
     */
    public static String getCategory(String packageName) {
        return cache.getCategory(packageName);
    }

    /**
     * Uses DB priority: it replaces LOCAL and earlier DB entries but yields to config overrides
     * and online results.
     */
    static void putOverride(String packageName, String category) {
        cache.put(packageName, category, CategoryCache.DB);
    }

    /**
     * Reads category.json from the assets on every call and caches each requested package listed
     * there with LOCAL, the weakest priority. A missing or malformed asset becomes an empty
     * object, so nothing is cached and every package counts as missing.
     */
    private static void queryLocalCategories(List<String> packageNames) {
        Logger.i(LOG_TAG + ".Query", "Begin local query");

        JSONObject cache = readJsonAsset("category.json");
        // This local cache shadows the static field, which is why the store below names the class.
        HashMap<String, String> map = new HashMap<>(cache.length());
        for (Iterator<String> iterator = cache.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            String value = cache.optString(key);
            map.put(key, value);
        }

        for (String packageName : packageNames) {
            String category = map.get(packageName);
            // Empty category strings in the asset leave the package uncached.
            if (!TextUtils.isEmpty(category)) {
                AppCategoryLoader.cache.put(packageName, category, CategoryCache.LOCAL);
            }
        }

        Logger.i(LOG_TAG + ".Query", "Local query success");
    }

    private static JSONObject readJsonAsset(String fileName) {
        JSONObject jsonObject;
        try (InputStream inputStream = BaseApplication.getContext().getAssets().open(fileName)) {
            jsonObject = new JSONObject(readStream(inputStream));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Drops line breaks, which JSON uses only as whitespace, and decodes with the platform default
     * charset.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Maps package names to categories tagged with their source. A smaller number is stronger:
     * CONFIG_OVERRIDE beats GOOGLE_PLAY, which beats DB, which beats LOCAL.
     */
    static class CategoryCache {
        static final int CONFIG_OVERRIDE = 0;
        static final int GOOGLE_PLAY = 1;
        static final int DB = 2;
        static final int LOCAL = 3;

        private Map<String, Category> categories = new HashMap<>(64);

        private CategoryCache() {}

        private int size() {
            return categories.size();
        }

        public Iterable<? extends Map.Entry<String, Category>> entries() {
            return categories.entrySet();
        }

        /**
         * Stores the value when the package is unknown or the new priority is equal or stronger;
         * at equal priority the later call wins. Example: a LOCAL (3) entry is replaced by
         * GOOGLE_PLAY (1), but a later LOCAL put for that package is only logged.
         */
        private void put(String k, String v, int p) {
            Category category = new Category(v, p);

            Category c = categories.get(k);
            if (c == null) {
                categories.put(k, category);
            } else if (category.overrides(c)) {
                Logger.i(LOG_TAG, "Package " + k + " category " + c + " overridden by category " + category);
                categories.put(k, category);
            } else {
                Logger.i(LOG_TAG, "Package " + k + " category " + c + " not overridden by category " + category);
            }
        }

        public String getCategory(String packageName) {
            Category category = categories.get(packageName);
            return category != null ? category.name : null;
        }

        static class Category {
            private String name;
            private int priority;

            private Category(String name, int priority) {
                this.name = name;
                this.priority = priority;
            }

            private boolean overrides(Category category) {
                // Less-than-or-equal lets a source refresh its own earlier value.
                return priority <= category.priority;
            }

            @Override
            public String toString() {
                return name + " (" + sourceName(priority) + ")";
            }
        }

        /**
         * Used only in log text; unknown priorities give an empty string.
         */
        private static String sourceName(int priority) {
            String name;
            switch (priority) {
                case CONFIG_OVERRIDE:
                    name = "CONFIG_OVERRIDE";
                    break;
                case GOOGLE_PLAY:
                    name = "GOOGLE_PLAY";
                    break;
                case DB:
                    name = "DB";
                    break;
                case LOCAL:
                    name = "LOCAL";
                    break;
                default:
                    name = "";
                    break;
            }
            return name;
        }
    }
}
