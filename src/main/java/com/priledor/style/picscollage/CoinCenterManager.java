/*
 * Keeps a coin balance and an ad-free entitlement in one preference store, and logs tracking
 * events for both. Prices and rewards are read from asset config. The earn hooks (reward video,
 * photos taken or edited, effects downloaded) credit coins through addCoins, which writes the new
 * balance and then notifies the registered listeners. spendCoins does the same for deductions.
 * Ad-free redeems go through applyAdFreeRedeem, which stores an end timestamp or a forever flag,
 * and isAdFreeActive reads these back. Day counters for the entitlement reset on a fresh grant and
 * advance at most once per calendar day in reportDailyAdFreeOpen.
 */
package com.priledor.style.picscollage;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CoinCenterManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CoinCenterManager instance;

    /**
     * Opened once when the singleton is built, so BaseApplication's context must already be
     * available by then; every key in this class lives here.
     */
    private PreferenceStore prefs = PreferenceStore.get(BaseApplication.getContext(), "CoinCenterData");

    /**
     * Held strongly until removeListener is called; ArrayList keeps duplicates, so a listener
     * added twice is notified twice per change.
     */
    private List<CoinChangeListener> coinListeners = new ArrayList<>();

    private CoinCenterManager() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each building one.
     */
    public static CoinCenterManager getInstance() {
        if (instance == null) {
            synchronized (CoinCenterManager.class) {
                if (instance == null) {
                    instance = new CoinCenterManager();
                }
            }
        }
        return instance;
    }

    public boolean isCoinCenterEnabled() {
        return false;
    }

    public int getAllCoins() {
        return prefs.get("pref_key_all_coins", getDefaultCoins());
    }

    /**
     * Starting balance for a user with no stored balance, read from the Earn/originalCoins entry
     * in asset config.
     */
    private int getDefaultCoins() {
        return AssetConfig.getInt(20,
                "Application", "CoinCenter", "Earn", "originalCoins");
    }

    /**
     * Reads then writes the balance with no range check, so a negative amount lowers it. Listeners
     * get the total re-read after the write plus the delta, e.g. a balance of 20 plus 5 calls
     * onCoinsAdded(25, 5, showAnimation).
     */
    public void addCoins(int coins, boolean showAnimation) {
        prefs.put("pref_key_all_coins", getAllCoins() + coins);
        for (CoinChangeListener listener : coinListeners) {
            listener.onCoinsAdded(getAllCoins(), coins, showAnimation);
        }
    }

    /**
     * Does not check the balance, so it can go below zero, e.g. 10 minus 400 stores -390; callers
     * must compare against getAllCoins first. Listeners receive only the new total.
     */
    public void spendCoins(int coins) {
        prefs.put("pref_key_all_coins", getAllCoins() - coins);
        for (CoinChangeListener listener : coinListeners) {
            listener.onCoinsSpent(getAllCoins());
        }
    }

    public void addListener(CoinChangeListener listener) {
        coinListeners.add(listener);
    }

    public void removeListener(CoinChangeListener listener) {
        coinListeners.remove(listener);
    }

    /**
     * Each price and reward getter below reads asset config on every call instead of caching the
     * value.
     */
    public int getUnlockEffectsPrice() {
        return AssetConfig.getInt(10,
                "Application", "CoinCenter", "Redeem", "unlockEffects");
    }

    public int getRemoveAdsSevenDayCost() {
        // Returns the configured price unchanged once isSevenDayRedeemed is true, and half of it
        // by integer division before that, e.g. 400 gives 200 and 401 also gives 200.
        return isSevenDayRedeemed() ? AssetConfig.getInt(400, "Application", "CoinCenter", "Redeem", "removeAdsSevenDay") : AssetConfig.getInt(400, "Application", "CoinCenter", "Redeem", "removeAdsSevenDay") / 2;
    }

    public int getRemoveAdsThirtyDayCost() {
        return AssetConfig.getInt(1000,
                "Application", "CoinCenter", "Redeem", "removeAdsThirtyDay");
    }

    public int getRemoveAdsForeverCost() {
        return AssetConfig.getInt(10000,
                "Application", "CoinCenter", "Redeem", "removeAdsForever");
    }

    public int getRewardVideoCoins() {
        return AssetConfig.getInt(20,
                "Application", "CoinCenter", "Earn", "rewardVideo");
    }

    public int getTakePhotosCoins() {
        return AssetConfig.getInt(5,
                "Application", "CoinCenter", "Earn", "takePhotos");
    }

    public int getEditPhotosCoins() {
        return AssetConfig.getInt(5,
                "Application", "CoinCenter", "Earn", "editPhotos");
    }

    public int getDownloadEffectsCoins() {
        return AssetConfig.getInt(2,
                "Application", "CoinCenter", "Earn", "downloadEffects");
    }

    public void onRewardVideoWatched(boolean byCoinCenter) {
        // Credits the reward without the add animation, unlike the other three earn hooks;
        // byCoinCenter only selects the from value of the logged events.
        addCoins(getRewardVideoCoins(), false);

        TrackerEventLogger.log("coin_task_complete",
                "name", "reward_video",
                "ad_free", isAdFreeActive() ? "yes" : "no");
        if (isAdFreeActive()) {
            TrackerEventLogger.log("coin_task_complete_AdFree",
                    "name", "reward_video");
            TrackerEventLogger.log("task_WatchAds_complete_AdFree",
                    "from", byCoinCenter ? "coin_center" : "not_coin_center");
        }
        TrackerEventLogger.log("task_WatchAds_complete",
                "from", byCoinCenter ? "coin_center" : "not_coin_center");
    }

    public void onPhotosTaken() {
        // Same pattern as the next two hooks: credit with animation, log the generic task event
        // tagged with the ad-free state, then a task-specific event, then the AdFree variants only
        // while the entitlement is active.
        addCoins(getTakePhotosCoins(), true);

        TrackerEventLogger.log("coin_task_complete",
                "name", "take_photos",
                "ad_free", isAdFreeActive() ? "yes" : "no");
        TrackerEventLogger.log("task_TakePhotos_complete");
        if (isAdFreeActive()) {
            TrackerEventLogger.log("coin_task_complete_AdFree",
                    "name", "take_photos");
            TrackerEventLogger.log("task_TakePhotos_complete_AdFree");
        }
    }

    public void onPhotosEdited() {
        addCoins(getEditPhotosCoins(), true);

        TrackerEventLogger.log("coin_task_complete",
                "name", "edit_photos",
                "ad_free", isAdFreeActive() ? "yes" : "no");
        TrackerEventLogger.log("task_EditPhotos_complete");
        if (isAdFreeActive()) {
            TrackerEventLogger.log("coin_task_complete_AdFree",
                    "name", "edit_photos");
            TrackerEventLogger.log("task_EditPhotos_complete_AdFree");
        }
    }

    public void onEffectsDownloaded() {
        addCoins(getDownloadEffectsCoins(), true);

        TrackerEventLogger.log("coin_task_complete",
                "name", "download_effects",
                "ad_free", isAdFreeActive() ? "yes" : "no");
        TrackerEventLogger.log("task_DownloadEffects_complete");
        if (isAdFreeActive()) {
            TrackerEventLogger.log("coin_task_complete_AdFree",
                    "name", "download_effects");
            TrackerEventLogger.log("task_DownloadEffects_complete_AdFree");
        }
    }

    public void applyAdFreeRedeem(String type) {
        // Accepts the same type strings that RedeemItem and CoinCenterTracker use; any other
        // string does nothing, and a null type throws because a String switch calls hashCode.
        switch (type) {
            case "AdFree_7days":
                grantSevenDayAdFree();
                break;
            case "AdFree_1month":
                grantOneMonthAdFree();
                break;
            case "AdFree_forever":
                grantForeverAdFree();
                break;
        }
    }

    public boolean isAdFreeActive() {
        // The forever flag wins over any end time. Otherwise the state is active only while now is
        // before the stored end time (read first: unset, it is the time of that read, already past).
        return isForeverAdFree() || getAdFreeEndTime() > System.currentTimeMillis();
    }

    private void grantSevenDayAdFree() {
        // When nothing is running, the day counter is reset and now becomes the start, so day
        // indexes count from this grant. A grant stacked on an active one keeps the old start.
        if (!isAdFreeActive()) {
            resetAdFreeDays();
            setAdFreeStartTime(System.currentTimeMillis());
        }
        setCurrentAdType("AdFree_7days");
        // Extends from the stored end while it is still in the future: with 3 days left, this
        // leaves 10. An expired or unset end restarts at now plus 7 days.
        if (System.currentTimeMillis() < getAdFreeEndTime()) {
            long endTime = getAdFreeEndTime() + TimeUnit.DAYS.toMillis(7);
            prefs.put("pref_key_removes_ad_time_remain", endTime);
        } else {
            long endTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7);
            prefs.put("pref_key_removes_ad_time_remain", endTime);
        }
    }

    private void grantOneMonthAdFree() {
        // Same flow as the seven-day grant with 30 days, e.g. 2 days left becomes 32, and an
        // expired end becomes now plus 30 days.
        if (!isAdFreeActive()) {
            resetAdFreeDays();
            setAdFreeStartTime(System.currentTimeMillis());
        }
        setCurrentAdType("AdFree_1month");
        if (System.currentTimeMillis() < getAdFreeEndTime()) {
            long endTime = getAdFreeEndTime() + TimeUnit.DAYS.toMillis(30);
            prefs.put("pref_key_removes_ad_time_remain", endTime);
        } else {
            long endTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);
            prefs.put("pref_key_removes_ad_time_remain", endTime);
        }
    }

    /**
     * Sets only the forever flag and leaves the end time as it is; no method here clears the flag,
     * so isAdFreeActive stays true afterwards.
     */
    private void grantForeverAdFree() {
        if (!isAdFreeActive()) {
            resetAdFreeDays();
            setAdFreeStartTime(System.currentTimeMillis());
        }
        setCurrentAdType("AdFree_forever");
        prefs.put("pref_key_removes_ad_forever", true);
    }

    private boolean isForeverAdFree() {
        return prefs.get("pref_key_removes_ad_forever", false);
    }

    private Long getAdFreeEndTime() {
        // 未设置时默认返回当前时间，即AdFree状态视为已结束
        return prefs.get("pref_key_removes_ad_time_remain", System.currentTimeMillis());
    }

    /**
     * Last granted type, sent as the type value of the daily ad-free event; reads as empty until
     * the first grant.
     */
    private void setCurrentAdType(String type) {
        prefs.put("pref_key_current_remove_ad_type", type);
    }

    private String getCurrentAdType() {
        return prefs.get("pref_key_current_remove_ad_type", "");
    }

    private void setAdFreeStartTime(long startTime) {
        prefs.put("pref_key_remove_ad_start_time", startTime);
    }

    private long getAdFreeStartTime() {
        // 用户激活AdFree权益的时间，未设置时返回当前时间
        return prefs.get("pref_key_remove_ad_start_time", System.currentTimeMillis());
    }

    /**
     * 返回权益使用的第几天的索引，从激活当天的零点算起，如第一天返回0，第二天返回1
     */
    public int getAdFreeDayIndex() {
        long startTime = getAdFreeStartTime();
        // The modulo floors the start to an epoch day boundary (midnight UTC), not local midnight.
        // For example, a start at 23:00 UTC read at 01:00 UTC the next day gives (26h)/24h = index
        // 1 after only two hours.
        int dayIndex = (int) ((System.currentTimeMillis() - (startTime - startTime % DateUtils.DAY_IN_MILLIS)) / DateUtils.DAY_IN_MILLIS);
        return dayIndex;
    }

    private void incrementAdFreeDays() {
        // Called by reportDailyAdFreeOpen only after it logs, so the logged days_count is the
        // count before today.
        prefs.put("pref_key_total_days_during_ad_free", getTotalAdFreeDays() + 1);
    }

    public void setLastCameraOpenUploadTime() {
        // Stamps the current time; reportDailyAdFreeOpen passes it to DateUtils.isToday to allow
        // one report per local day.
        prefs.put("pref_key_last_upload_camera_open_ad_free_time", System.currentTimeMillis());
    }

    public long getLastCameraOpenUploadTime() {
        // Returns 0 when never set; isToday is false for 0, so the first report always goes out.
        return prefs.get("pref_key_last_upload_camera_open_ad_free_time", 0L);
    }

    private int getTotalAdFreeDays() {
        return prefs.get("pref_key_total_days_during_ad_free", 0);
    }

    private void resetAdFreeDays() {
        prefs.put("pref_key_total_days_during_ad_free", 0);
    }

    public boolean isSevenDayRedeemed() {
        // Set by markSevenDayRedeemed and never cleared in this class; it decides the seven-day
        // price and its card icon.
        return prefs.get("pref_key_is_remove_ads_for_seven_used", false);
    }

    public void markSevenDayRedeemed() {
        prefs.put("pref_key_is_remove_ads_for_seven_used", true);
    }

    public boolean shouldShowWhatsNew() {
        // True until dismissWhatsNew has run once.
        return prefs.get("pref_key_should_show_whats_new_dialog", true);
    }

    public void dismissWhatsNew() {
        prefs.put("pref_key_should_show_whats_new_dialog", false);
    }

    public void reportDailyAdFreeOpen() {
        // Nothing is logged or counted while the entitlement is inactive.
        if (!isAdFreeActive()) {
            return;
        }
        long lastUploadTime = getLastCameraOpenUploadTime();
        // Logs once per local calendar day, then bumps the day total. For example, the first open
        // after a grant logs days_count 0 and stores 1; later opens that day log nothing.
        if (!DateUtils.isToday(lastUploadTime)) {
            setLastCameraOpenUploadTime();
            TrackerEventLogger.log("camera_opened_AdFree",
                    "type", getCurrentAdType(),
                    "day", String.valueOf(getAdFreeDayIndex()),
                    "days_count", String.valueOf(getTotalAdFreeDays()));
            incrementAdFreeDays();
        }
    }

    public List<RedeemItem> getRedeemItems() {
        // Builds three cards in fixed order: seven days, thirty days, forever. Both seven-day
        // branches call the same cost getter, so only the icon differs by redeem state.
        // Locale.ENGLISH writes the day count in ASCII digits on any device locale.
        List<RedeemItem> items = new ArrayList<>();
        int redeemCost;
        if (isSevenDayRedeemed()) {
            redeemCost = getRemoveAdsSevenDayCost();
            items.add(new RedeemItem(AppResources2.DrawableRes.coin_center_redeem_seven,
                    String.format(Locale.ENGLISH, BaseApplication.getContext().getString(AppResources2.StringRes.coin_center_redeem_remove_ad), 7),
                    redeemCost, "AdFree_7days"));
        } else {
            redeemCost = getRemoveAdsSevenDayCost();
            items.add(new RedeemItem(AppResources2.DrawableRes.coin_center_redeem_seven_off,
                    String.format(Locale.ENGLISH, BaseApplication.getContext().getString(AppResources2.StringRes.coin_center_redeem_remove_ad), 7),
                    redeemCost, "AdFree_7days"));
        }
        redeemCost = getRemoveAdsThirtyDayCost();
        items.add(new RedeemItem(AppResources2.DrawableRes.coin_center_redeem_thirty,
                String.format(Locale.ENGLISH, BaseApplication.getContext().getString(AppResources2.StringRes.coin_center_redeem_remove_ad), 30),
                redeemCost, "AdFree_1month"));
        redeemCost = getRemoveAdsForeverCost();
        items.add(new RedeemItem(AppResources2.DrawableRes.coin_center_redeem_forevet,
                BaseApplication.getContext().getString(AppResources2.StringRes.coin_center_redeem_remove_ad_forever),
                redeemCost, "AdFree_forever"));
        return items;
    }

    public List<EarnItem> getEarnItems() {
        // Only one earn card, the reward video; EarnCoinsAdapter later fills its coin count into
        // the title-free body format string.
        List<EarnItem> earnItems = new ArrayList<>();
        earnItems.add(new EarnItem(AppResources2.DrawableRes.ic_coin_center_watch_video,
                BaseApplication.getContext().getString(AppResources2.StringRes.coin_center_earn_reward_video),
                getRewardVideoCoins(),
                BaseApplication.getContext().getString(AppResources2.StringRes.coin_center_earn_reward_video_body),
                "reward_video"));
        return earnItems;
    }

    /**
     * Called synchronously from addCoins and spendCoins, on whatever thread changed the balance,
     * after the new total has been stored.
     */
    public interface CoinChangeListener {
        void onCoinsAdded(int allCoins, int addedCoins, boolean showAnimation);

        void onCoinsSpent(int allCoins);
    }
}
