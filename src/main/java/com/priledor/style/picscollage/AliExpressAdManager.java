/*
 * Lazily created singleton that holds promotion entries read from the asset config under
 * Application/Ads/aliexpress. It also keeps a list of promotion URLs fetched on a background
 * handler thread. pickEntry rotates through the save entries using a page index stored in
 * preferences, which advancePage increments. For entries of type device_Id, it swaps in a random
 * fetched URL once fetching has succeeded. The worker thread, config loading and image prefetch
 * run only when workerEnabled is true at construction; otherwise the lists stay empty and
 * pickEntry returns null.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class manage the base element to show ali express ad
 */
public class AliExpressAdManager {
    private static AliExpressAdManager instance;
    /**
     * Preference file that holds only the rotation page index, under the key
     * current_save_page_index.
     */
    private static PreferenceStore prefs = PreferenceStore.getInstance(BaseApplication.getContext(), "Ali_express_pref");
    /**
     * Passed as-is to the API request constructor in fetchPromotionUrls.
     */
    private static String[] requestParams = {"param2", "1", "portals.open", "api.getPromotionProductBySmartMatch"};
    private List<AliExpressEntry> cameraEntries;
    private List<AliExpressEntry> saveEntries;
    private List<String> promotionUrls;
    private Handler loaderHandler;
    private HandlerThread loaderThread;
    /**
     * Volatile because fetchPromotionUrls writes it on the loader thread while pickEntry reads it
     * on the caller's thread.
     */
    private volatile boolean loaded;
    private boolean workerEnabled = false;
    private AliExpressAdManager() {
        cameraEntries = new ArrayList<>();
        saveEntries = new ArrayList<>();
        promotionUrls = new ArrayList<>();

        if (workerEnabled) {
            loaderThread = new HandlerThread("loadAliExpress");
            loaderThread.start();
            loaderHandler = new Handler(loaderThread.getLooper());
        }

        // loadEntries posts work to loaderHandler, so it must come after the handler is created
        // above.
        if (workerEnabled) {
            loadEntries();
        }
    }

    public static AliExpressAdManager getInstance() {
        if (instance == null) {
            instance = new AliExpressAdManager();
        }
        return instance;
    }

    /**
     * Returns the save entry at stored page modulo list size. For example, with 3 entries and page
     * 4 it returns index 4 % 3 = 1. The list is shuffled only while the page is 0, so later pages
     * keep that order. The page does not advance here; advancePage moves it. Returns null when
     * there are no save entries.
     */
    public AliExpressEntry pickEntry() {

        if (saveEntries.size() == 0) {
            return null;
        }
        if (getCurrentPage() == 0) {
            Collections.shuffle(saveEntries);
        }
        int nextIndex = getCurrentPage() % saveEntries.size();
        AliExpressEntry entry = saveEntries.get(nextIndex);
        // setLink changes the stored entry itself, so the swapped link stays on that entry for
        // later picks until it is swapped again.
        if (loaded && promotionUrls.size() > 0 && "device_Id".equals(entry.getEntryType())) {
            Collections.shuffle(promotionUrls);
            entry.setLink(promotionUrls.get(0));
        }
        return entry;
    }

    /**
     * Adds one to the stored page with no wrap-around; the modulo in pickEntry keeps the index in
     * range.
     */
    public void advancePage() {
        saveCurrentPageIndex();
    }

    private void loadEntries() {
        cameraEntries.clear();
        saveEntries.clear();
        // The fetch runs on the loader thread and may finish after the entries below are built;
        // pickEntry checks loaded before using the URLs.
        loaderHandler.post(() -> {
            fetchPromotionUrls();
        });
        Map<String, Object> map = AssetConfig.getMap("Application", "Ads", "aliexpress");
        if (map == null) {
            return;
        }
        // If camera_entry is missing, the method returns here, which also skips save_entry parsing
        // and the image prefetch.
        List<Map<String, Object>> remoteCfg = (List<Map<String, Object>>) map.get("camera_entry");
        if (remoteCfg == null) return;
        for (Map<String, Object> entryMap : remoteCfg) {
            String name = (String) entryMap.get("name");
            String imageUrl = (String) entryMap.get("imageurl");
            String link = (String) entryMap.get("link");
            // Missing name, image URL or link fields become empty strings, so each entry still
            // gets built.
            if (name == null) {
                name = "";
            }
            if (imageUrl == null) {
                imageUrl = "";
            }
            if (link == null) {
                link = "";
            }
            AliExpressEntry entry = new AliExpressEntry(name, imageUrl, link);
            cameraEntries.add(entry);
        }
        remoteCfg = (List<Map<String, Object>>) map.get("save_entry");
        // A missing save_entry leaves saveEntries empty and skips the prefetch, though camera
        // entries are kept.
        if (remoteCfg == null) return;
        for (Map<String, Object> entryMap : remoteCfg) {
            String name = (String) entryMap.get("name");
            String imageUrl = (String) entryMap.get("imageurl");
            String link = (String) entryMap.get("link");
            String type = (String) entryMap.get("type");
            if (name == null) {
                name = "";
            }
            if (imageUrl == null) {
                imageUrl = "";
            }
            if (link == null) {
                link = "";
            }
            AliExpressEntry entry = new AliExpressEntry(name, imageUrl, link);
            // A missing type becomes an empty string, which never equals device_Id, so such
            // entries always keep their configured link.
            if (type == null) {
                type = "";
            }
            entry.setEntryType(type);
            saveEntries.add(entry);
        }
        // submit() queues each Glide download to the file cache and returns a future that is not
        // awaited, so this task only starts the requests.
        loaderHandler.post(() -> {
            for (AliExpressEntry entry : cameraEntries) {
                if (entry.getImageUrl() != null) {
                    Glide.with(BaseApplication.getContext()).asFile().load(entry.getImageUrl()).submit();
                }
            }
            for (AliExpressEntry entry : saveEntries) {
                if (entry.getImageUrl() != null) {
                    Glide.with(BaseApplication.getContext()).asFile().load(entry.getImageUrl()).submit();
                }
            }
        });
    }

    /**
     * Called from fetchPromotionUrls on the loader thread; the advertising ID client throws if
     * called on the main thread. Any failure falls back to a fixed string.
     */
    private String getAdvertisingId(Context context) {
        String id;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = adInfo.getId();
        } catch (Exception e) {
            id = "34t6jng";
        }

        return id;
    }

    /**
     * Sends a signed request with the device ID, tracking ID and page 1, then collects
     * result.result.products[].promotionUrl. Any exception leaves loaded false, but URLs added
     * before the failure stay in the list.
     */
    private void fetchPromotionUrls() {
        AliExpressApiRequest apiTask = new AliExpressApiRequest(requestParams);
        apiTask.prepare();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", getAdvertisingId(BaseApplication.getContext()));
        map.put("trackingId", "YOUR_TRACKING_ID");
        map.put("pageNum", "1");
        apiTask.setParams(map);
        apiTask.setSigned(true);
        String recSource = null;
        try {
            recSource = apiTask.execute();
            JSONObject reommendObject = new JSONObject(recSource);
            JSONArray array = reommendObject.getJSONObject("result").getJSONObject("result")
                    .getJSONArray("products");
            for (int i = 0; i < array.length(); i++) {
                promotionUrls.add(array.getJSONObject(i).getString("promotionUrl"));
            }
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current value and writes value + 1; two calls that overlap could both write the
     * same number.
     */
    private void saveCurrentPageIndex() {
        prefs.putInt("current_save_page_index", getCurrentPage() + 1);
    }

    private int getCurrentPage() {
        return prefs.getInt("current_save_page_index", 0);
    }
}
