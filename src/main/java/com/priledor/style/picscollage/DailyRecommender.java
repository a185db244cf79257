/*
 * Chooses one live sticker or filter to recommend each day and shows it in a dialog whose button
 * either downloads it or, for premium items, first plays a rewarded video. tryShow decides whether
 * a new item is due, picks it with pickItem, and calls showAlert. showAlert builds the dialog
 * through createAlert and wires its buttons to startRewardVideo and startDownload. Counters, flags
 * and timestamps persist in one preference store and drive later picks: the per-item recommend
 * counts, the rotation counter and the smoothed click rate. In-memory state on the singleton
 * (currentItem, currentAlert and the reward flags) links the asynchronous ad and download
 * callbacks back to the open dialog.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.livesticker.LiveSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a daily recommended live sticker or filter and offers it in a dialog,
 * premium items being unlocked through a rewarded video.
 */
public class DailyRecommender {

    /**
     * Opened once when the class loads, using the application context. It holds every counter and
     * flag read by the private helpers at the end of the class.
     */
    private static final PreferenceStore prefs =
            PreferenceStore.open(AppContextHolder.getContext(), "recommend_content_prefer");
    private static DailyRecommender instance;

    private DailyRecommender() {
    }

    /**
     * Built on the first call and reused afterwards, so the in-memory item, dialog and reward
     * state below survive between calls.
     */
    public static DailyRecommender getInstance() {
        if (instance == null) instance = new DailyRecommender();
        return instance;
    }

    private RewardedAdRequest rewardAd;
    private boolean videoRewardReady;   // reward ads have been loaded
    /**
     * Set by the reward-ad callbacks and cleared both when a fresh alert is built and when the ad
     * closes.
     */
    private boolean videoRewardEarned;  // unlock already granted in this cycle

    /**
     * The item offered by the last pick. It is kept between tryShow calls and replaced only when
     * needNew is true.
     */
    private RecommendItem currentItem;
    /**
     * Non-null only from a download's start until it completes, fails or is cancelled. showAlert
     * uses it to reopen the dialog showing progress instead of building a new one.
     */
    private DailyRecommendDialog currentAlert;

    /**
     * True only when the latest tryShow picked a fresh item.
     */
    private boolean showing;
    /**
     * Gates tryShow. tryShow and onRewardResult set it to false after use, so another alert needs
     * an outside call to setCanShow(true).
     */
    private boolean canShow;
    /**
     * Set when the dialog shows the built-in placeholder instead of the cached store preview. It
     * feeds the "store_preview" analytics value.
     */
    private boolean usingFallbackBanner;

    private Drawable bannerDrawable;
    private String dialogTitle = "";
    private String currentItemName = "";
    private int alertStep; // 1 while the daily alert is shown from tryShow, else 0

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton. Delayed
     * unlock and interstitial posts go through it, so any removeCallbacksAndMessages(null) call
     * cancels all of them at once.
     */
    private Handler handler = new Handler();

    /**
     * Checks run in order: feature gate, icon preload, launch count, canShow, then click rate. The
     * preload therefore happens even when a later check stops the alert.
     */
    public void tryShow(Activity activity, RecommendListener listener) {
        if (!isEnabled()) return;

        preloadItemIcon();
        // No alert on the first two launches (counts 0 and 1).
        if (AppLockConfig.getLaunchCount() < 2) return;
        if (!canShow) return;
        // Click rate is (clicks + 2) / (shows + 5). With 0 clicks after 6 counted shows it is 2/11
        // ≈ 0.18, so recommendations stop; after 5 shows it is exactly 0.2 and they continue.
        if (getClickRate() < 0.2F) {
            TrackerEventLogger.log("recommended_turn_off");
            return;
        }

        showing = false;
        boolean newDay = isNotShownToday();

        // Both unlock-click flags default to true, so on a fresh install this is true even before
        // the first pick. It is also true once the current item is already downloaded.
        boolean needNew = currentItem == null
                || newDay
                || currentItem.isDownloaded()
                || isDailyUnlockClick()
                || isDailyVideoUnlockClick();

        if (needNew) {
            currentItem = pickItem();
            if (currentItem == null) return;
            showing = true;
        }

        // Reset runs before the increment below, so the first alert of a new day leaves the daily
        // count at 1.
        if (newDay) resetDailyShowCount();

        // Each condition here is also part of needNew, so whenever this branch runs a fresh item
        // was just picked; if none could be picked, the method returned above.
        if (newDay || isDailyUnlockClick() || isDailyVideoUnlockClick()) {
            alertStep = 1;
            showAlert(activity, listener);
            incrementDailyShowCount();
            // Blocks further alerts until setCanShow(true) is called again.
            canShow = false;
        }
    }

    /**
     * Public entry point that can also be called with alertStep still 0. In that case the dialog
     * appears, but the daily bookkeeping block is skipped.
     */
    public void showAlert(Activity activity, RecommendListener listener) {
        if (activity == null || !isEnabled()) return;
        if (currentItem == null) return;
        // currentAlert is set in onDownloadStart and cleared when the download ends, fails or is
        // cancelled.
        if (currentAlert != null) {
            // A download started from the alert is still running — show it again.
            currentAlert.show();
            currentAlert.resumeDownloading();
            alertStep = 0;
            return;
        }

        // Each freshly built dialog starts a new unlock cycle, so a reward earned for an earlier
        // dialog does not carry over.
        videoRewardEarned = false;
        videoRewardReady = false;
        usingFallbackBanner = false;

        // --- Build the dialog ---
        final DailyRecommendDialog dialog = createAlert(activity, currentItem.isPremium());
        currentItemName = currentItem.getName();
        // Counted for every freshly built dialog, including ones opened outside tryShow. It is
        // reported as "repeat_count".
        incrementEachItemShowCount(currentItemName);
        CameraAnalytics.log("dailyRecommend", "recommended_alert_show");

        // Only update counters on the first fresh alert (alertStep == 1)
        if (alertStep == 1) {
            // Besides the timestamp used by isNotShownToday, this also advances
            // item_recommend_count, which sets when pickItem prefers a filter.
            saveRecommendTime(System.currentTimeMillis());
            incrementRecommendCount(currentItem.getName());
            // Clearing both flags makes later tryShow calls that day skip the alert, until a
            // button click or onRewardResult sets one again.
            setDailyUnlockClick(false);
            setDailyVideoUnlockClick(false);
            // The recommend count was incremented just above, so this holds only on an item's
            // first daily alert (0 → 1, and 1 < 2). On its second alert (1 → 2) the global show
            // count and rate are left alone.
            if (isRepeatAllowed(currentItem)) {
                incrementShowCount();
                updateClickRate();
            }
        }

        // --- Button click handler ---
        dialog.setListener(new DailyRecommendDialog.DailyRecommendListener() {
            @Override
            public void onButtonClick(View buttonView) {
                // Marks the click so the next tryShow picks a new item and shows the alert again,
                // even on the same day.
                setDailyUnlockClick(true);
                InterstitialPlacements.log("interstitial_recommended_effect_download");

                // Clicks count toward the rate only while the item has been recommended fewer than
                // two times, matching the show counting above.
                if (isRepeatAllowed(currentItem)) {
                    incrementClickCount();
                    updateClickRate();
                }

                if (currentItem.isPremium() && !videoRewardEarned) {
                    // Premium content + user has not yet unlocked it in this cycle.
                    handler.removeCallbacksAndMessages(null);

                    if (shouldDelayRetry()) {
                        dialog.showFullScreenLoading();
                    } else {
                        dialog.showLoading();
                    }

                    // Unlocking finishes asynchronously in the ad callbacks, which call
                    // onUnlockSuccess and start the download.
                    startRewardVideo(dialog, currentItem, listener);
                    CameraAnalytics.log("dailyRecommend", "recommended_alert_unlock_click");
                } else {
                    // Free content, or premium already unlocked via rewarded ad.
                    startDownload(currentItem, dialog, listener);
                    // Delayed 500 ms through the handler, so closing the dialog first can cancel
                    // it.
                    showInterstitialAd(activity);
                    CameraAnalytics.log("dailyRecommend", "recommended_alert_download_click");
                }

                Map<String, String> params = new HashMap<>();
                params.put("name", currentItemName);
                params.put("type", currentItem.getTypeName());
                // Read when the click happens. It reflects the banner choice made in createAlert,
                // or false if the banner has not resolved yet.
                params.put("store_preview", usingFallbackBanner ? "no" : "yes");
                params.put("repeat_count", String.valueOf(getEachItemShowCount(currentItemName)));
                params.put("content_count", String.valueOf(getDailyShowCount()));
                TrackerEventLogger.logMap("recommended_alert_click", params);
                TrackerEventLogger.log("recommended_button_click", "button", "unlock");
            }

            @Override
            public void onCloseClick(View closeButton) {
                DialogUtils.dismiss(dialog);
                // Releases the ad but keeps the reference; only dismissRewardAd clears it.
                if (rewardAd != null) {
                    rewardAd.release();
                }
                // While a download runs, the button state and pending callbacks are kept, so
                // showAlert can reopen this dialog with its progress.
                if (currentAlert == null) {
                    // No download is running for this dialog.
                    dialog.resetButtonState();
                    handler.removeCallbacksAndMessages(null);
                }
                TrackerEventLogger.log("recommended_button_click", "button", "cancel");
            }

            @Override
            public void onProgressButtonClick() {
                // Hands the item to the caller and closes the dialog; no download or unlock
                // happens here.
                if (listener != null) listener.onAccepted(currentItem);
                DialogUtils.dismiss(dialog);
            }

            @Override
            public void onFullScreenClose() {
                // Releases the ad and cancels any delayed unlock or interstitial that is still
                // pending.
                dismissRewardAd();
                dialog.resetButtonState();
                handler.removeCallbacksAndMessages(null);
            }
        });

        // Cleared so that a later direct call to showAlert does not repeat the daily bookkeeping.
        alertStep = 0;
    }

    /**
     * Reads the persisted per-item count, keyed by sticker name or filter id.
     */
    private boolean isRepeatAllowed(RecommendItem item) {
        return getRecommendCount(item.getName()) < 2;
    }

    /**
     * Returns the dialog at once, but it becomes visible only after the background cache check
     * resolves the banner. Title and banner start as the live-sticker ones and are switched for
     * type 1. For any other type, dialogTitle keeps its previous value.
     */
    @SuppressLint("StaticFieldLeak")
    private DailyRecommendDialog createAlert(Activity activity, boolean isPremium) {
        final DailyRecommendDialog dialog = new DailyRecommendDialog(activity);
        final String imageUrl = currentItem.getKey();

        // Default banner depends on item type
        bannerDrawable = activity.getResources().getDrawable(
                AppResources2.DrawableRes.reward_video_livesticker_banner);
        switch (currentItem.getType()) {
            case 0: // Live Sticker
                dialogTitle = activity.getString(
                        AppResources2.StringRes.daily_recommend_dialog_livesticker_title);
                break;
            case 1: // Filter
                dialogTitle = activity.getString(
                        AppResources2.StringRes.daily_recommend_dialog_filter_title);
                bannerDrawable = activity.getResources().getDrawable(
                        AppResources2.DrawableRes.reward_video_filter_banner);
                break;
        }

        // Premium state is captured once here and passed to the dialog when its data is set.
        final boolean downloadMode = isPremium;

        // The cache lookup blocks on get(), so it runs in doInBackground. Showing the dialog
        // happens in onPostExecute on the main thread.
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... params) {
                return loadBanner(params);
            }

            @Override
            protected void onPostExecute(File file) {
                showBanner(file);
            }

            protected File loadBanner(String... params) {
                File bannerFile = null;
                try {
                    // Only checks Glide's disk cache; nothing is fetched from the network. A miss
                    // or any exception yields null, which selects the placeholder banner.
                    bannerFile = Glide.with(activity)
                            .downloadOnly()
                            .load(params[0])
                            .apply(new RequestOptions().onlyRetrieveFromCache(true))
                            .submit()
                            .get();
                } catch (Exception ignored) {
                }
                return bannerFile;
            }

            protected void showBanner(File bannerFile) {
                // The activity may have closed while the lookup ran, and showing a dialog on it
                // then would fail.
                if (activity.isFinishing() || activity.isDestroyed()) return;

                // On a cache hit the preview is decoded asynchronously, and the dialog is shown
                // only when the drawable is ready.
                if (bannerFile != null && bannerFile.exists()) {
                    // Banner is cached locally — load the real store preview.
                    Glide.with(activity).load(imageUrl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            applyBanner(resource, transition);
                        }

                        public void applyBanner(Drawable resource, Transition<? super Drawable> transition) {
                            dialog.setDialogData(dialogTitle, getDialogMessage(),
                                    downloadMode, resource);
                            DialogUtils.show(dialog);
                            usingFallbackBanner = false;
                        }
                    });
                } else {
                    // No cached banner — use the built-in placeholder.
                    dialog.setDialogData(dialogTitle, getDialogMessage(),
                            downloadMode, bannerDrawable);
                    DialogUtils.show(dialog);
                    usingFallbackBanner = true;
                }

                // Analytics after banner resolved
                Map<String, String> params = new HashMap<>();
                // Logged right after the branch is chosen. On a cache hit the dialog may not be
                // visible yet, and store_preview is "yes" because the flag was cleared in
                // showAlert.
                params.put("name", currentItemName);
                params.put("type", currentItem.getTypeName());
                params.put("store_preview", usingFallbackBanner ? "no" : "yes");
                params.put("repeat_count", String.valueOf(getEachItemShowCount(currentItemName)));
                params.put("content_count", String.valueOf(getDailyShowCount()));
                TrackerEventLogger.logMap("recommended_alert_show", params);
            }
        }.execute(imageUrl);

        return dialog;
    }

    /**
     * Both candidates are computed first. If only one exists it is returned whatever the rotation
     * says, so a null item is never wrapped.
     */
    private RecommendItem pickItem() {
        FilterInfo bestFilter = findBestFilter();
        LiveSticker bestSticker = findBestSticker();

        if (bestSticker == null && bestFilter == null) return null;

        // item_recommend_count rises once per daily alert, so filters are preferred at counts 3,
        // 7, 11, …, which is one alert in four.
        boolean filterThisTime = (getItemRecommendCount() % 4) == 3;
        if (filterThisTime) {
            return (bestFilter != null) ? new RecommendItem(bestFilter) : new RecommendItem(bestSticker);
        } else {
            return (bestSticker != null) ? new RecommendItem(bestSticker) : new RecommendItem(bestFilter);
        }
    }

    /**
     * Predicts the next item by position in the config lists, using next_recommend_count instead
     * of recommend history. stickerIndex and filterIndex approximate how many of each type the
     * 3-to-1 rotation has used so far.
     */
    private RecommendItem pickNextItem() {
        RecommendItem result = null;

        // For n = 5: stickerIndex = ceil(3.75) = 4, filterIndex = ceil(1.25) = 2, and 5 % 4 = 1,
        // so the sticker at index 4 is preferred. For n = 3: indices 3 and 1, and the filter is
        // preferred.
        int stickerIndex = (int) Math.ceil(getNextRecommendCount() * 3 / 4.0F);
        int filterIndex = (int) Math.ceil(getNextRecommendCount() / 4.0F);

        List<LiveSticker> stickers = getLiveStickers();
        List<FilterInfo> filters = getFilterInfos();

        // An index past the end of a list yields null for that type. If both are null, result
        // stays null.
        LiveSticker nextSticker = stickerIndex < stickers.size() ? stickers.get(stickerIndex) : null;
        FilterInfo nextFilter = filterIndex < filters.size() ? filters.get(filterIndex) : null;

        if (nextSticker != null || nextFilter != null) {
            boolean filterThisTime = (getNextRecommendCount() % 4) == 3;
            if (filterThisTime) {
                result = (nextFilter != null) ? new RecommendItem(nextFilter) : new RecommendItem(nextSticker);
            } else {
                result = (nextSticker != null) ? new RecommendItem(nextSticker) : new RecommendItem(nextFilter);
            }
        }
        return result;
    }

    /**
     * Acts only when the predicted next item is the one just downloaded. After its preview loads,
     * the counter advances, and preloadItemIcon then loads the next one and advances again.
     */
    public void prefetchNext(Object justApplied) {
        RecommendItem upcoming = pickNextItem();
        if (upcoming == null || !upcoming.matchesItem(justApplied)) return;

        Glide.with(AppContextHolder.getContext())
                .load(upcoming.getKey())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        onIconLoaded(resource, transition);
                    }

                    public void onIconLoaded(Drawable resource, Transition<? super Drawable> transition) {
                        // Advance to the following item and preload its icon.
                        incrementNextRecommendCount();
                        preloadItemIcon();
                    }
                });
    }

    /**
     * Warms Glide's cache with the predicted next item's preview, so a later createAlert finds it
     * through the cache-only lookup. It returns early when there is no prediction or the key is
     * empty.
     */
    private void preloadItemIcon() {
        RecommendItem upcoming = pickNextItem();
        if (upcoming == null) return;
        if (TextUtils.isEmpty(upcoming.getKey())) return;

        Glide.with(AppContextHolder.getContext())
                .load(upcoming.getKey())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        onIconLoaded(resource, transition);
                    }

                    public void onIconLoaded(Drawable resource, Transition<? super Drawable> transition) {
                        // The prediction counter advances only after a successful load, so a
                        // failed load leaves it unchanged.
                        incrementNextRecommendCount();
                    }
                });
    }

    public RecommendItem getCurrentItem() {
        if (!isEnabled()) return null;
        return currentItem;
    }

    /**
     * Starts from the first configured sticker that resolves and is not available, then scans the
     * whole list. Any eligible sticker with a lower recommend count replaces the current
     * candidate. Returns null when the config is empty or no configured sticker resolves as
     * unavailable.
     */
    private LiveSticker findBestSticker() {
        List<Map<String, Object>> configList = getLiveStickerConfig();
        if (configList == null || configList.size() == 0) return null;

        // Find first sticker in config order that is not yet available.
        LiveSticker firstAvailable = null;
        for (Map<String, Object> entry : configList) {
            LiveSticker s = LiveStickerRepository.getInstance().findSticker((String) entry.get("name"));
            if (s != null && !s.isAvailable()) {
                firstAvailable = s;
                break;
            }
        }
        if (firstAvailable == null) return null;

        // Each entry must stay under its own maxShowCount (0 when missing, which excludes it) and
        // strictly under the current candidate's count. Example: A is first with 2, B has 1 (max
        // 3) and replaces it, then C has 0 (max 1) and replaces B. Ties keep the earlier entry,
        // and the starting candidate is not checked against its own maxShowCount.
        for (int i = 0; i < configList.size(); i++) {
            Map<String, Object> entry = configList.get(i);
            LiveSticker sticker = LiveStickerRepository.getInstance().findSticker((String) entry.get("name"));
            int maxShowCount = ConfigValues.toInt(entry.get("maxShowCount"), 0);

            if (sticker != null
                    && !sticker.isAvailable()
                    && getRecommendCount(sticker.getName()) < maxShowCount
                    && getRecommendCount(sticker.getName()) < getRecommendCount(firstAvailable.getName())
                    && !sticker.isRemoved()
                    && !sticker.isAvailable()) {

                firstAvailable = sticker;
            }
        }
        return firstAvailable;
    }

    /**
     * Same selection as findBestSticker, applied to the filter config, without the removed check.
     */
    private FilterInfo findBestFilter() {
        List<Map<String, Object>> configList = getFilterConfig();
        if (configList == null || configList.size() == 0) return null;

        // Find first filter in config order that is not yet available.
        FilterInfo firstAvailable = null;
        for (Map<String, Object> entry : configList) {
            FilterInfo f = FilterManager.findFilter((String) entry.get("name"));
            if (f != null && !f.isAvailable()) {
                firstAvailable = f;
                break;
            }
        }
        if (firstAvailable == null) return null;

        for (int i = 0; i < configList.size(); i++) {
            Map<String, Object> entry = configList.get(i);
            FilterInfo filter = FilterManager.findFilter((String) entry.get("name"));
            int maxShowCount = ConfigValues.toInt(entry.get("maxShowCount"), 0);

            // Filters are counted under their id, the same key RecommendItem.getName uses for
            // them.
            if (filter != null
                    && !filter.isAvailable()
                    && getRecommendCount(filter.getId()) < maxShowCount
                    && getRecommendCount(filter.getId()) < getRecommendCount(firstAvailable.getId())
                    && !filter.isAvailable()) {

                firstAvailable = filter;
            }
        }
        return firstAvailable;
    }

    /**
     * Requests one rewarded ad with a 10-second timeout. Receiving an ad, failing to show it, or
     * the load finishing with an error all lead to onUnlockSuccess, so the item unlocks in each of
     * these cases.
     */
    private void startRewardVideo(final DailyRecommendDialog dialog,
                                  final RecommendItem item,
                                  final RecommendListener listener) {
        videoRewardReady = false;
        rewardAd = VideoAdLoader.getInstance().load(AdPlacement.of("reward_video"));
        rewardAd.setTimeout(10000);
        AdEventLogger.logRequest("reward_video");

        rewardAd.load(1, new RewardedAdRequest.RewardedAdListener() {
            @Override
            public void onAdReceived(RewardedAdRequest ad, List<BaseRewardedAd> listBaseRewardedAd) {
                // Pending callbacks are cleared before and after hiding the loader, so no earlier
                // delayed unlock runs once an ad has arrived.
                videoRewardReady = true;
                handler.removeCallbacksAndMessages(null);
                dialog.hideFullScreenLoading();
                handler.removeCallbacksAndMessages(null);

                // An empty ad list leaves the dialog as it is; no unlock happens in this callback.
                if (!listBaseRewardedAd.isEmpty()) {
                    final BaseRewardedAd rewardedAd = listBaseRewardedAd.get(0);
                    if (rewardedAd != null) {
                        rewardedAd.setListener(new BaseRewardedAd.AdListener() {
                            @Override
                            public void onRewardEarned(int rewardAmount) {
                                videoRewardEarned = true;
                                onUnlockSuccess(dialog, listener);
                            }

                            @Override
                            public void onAdFailed(RequestError error) {
                                // A show failure releases the ad and still unlocks, then follows
                                // with the delayed interstitial.
                                dismissRewardAd();
                                videoRewardEarned = true;
                                onUnlockSuccess(dialog, listener);
                                showInterstitialAd((Activity) dialog.getContext());
                                CameraAnalytics.log("dailyRecommend", "recommend_load_video_time_out");
                            }

                            @Override
                            public void onAdLoaded() {
                                videoRewardEarned = true;
                                onUnlockSuccess(dialog, listener);
                            }

                            @Override
                            public void onAdClosed() {
                                // Ad is being dismissed.
                                rewardedAd.grantReward();

                                if (!videoRewardEarned) {
                                    // Closed without unlocking — reset the button and drop pending callbacks.
                                    dialog.resetButtonState();
                                    handler.removeCallbacksAndMessages(null);
                                }
                                // Cleared on every close, so the next ad cycle starts without an
                                // earned reward.
                                videoRewardEarned = false;
                            }

                            @Override
                            public void onAdShown() {
                                TrackerEventLogger.log("recommend_video_ad_show");
                                AdEventLogger.logShow("reward_video");
                                CameraAnalytics.log("dailyRecommend", "recommend_video_ad_show");
                                CameraAnalytics.log("dailyRecommend", "reward_video_show");
                            }
                        });

                        // Ad-free users get the reward callback path directly, without the ad
                        // being shown.
                        if (AdManager.isAdFree(AppContextHolder.getContext())) {
                            rewardedAd.grantReward();
                        } else {
                            VideoAdLoader.getInstance().trackAd(rewardedAd, "");
                            rewardedAd.show((Activity) dialog.getContext(), "");
                        }
                    } else {
                        // No reward ad was loaded despite onAdsLoaded firing — unlock anyway.
                        onUnlockSuccess(dialog, listener);
                        showInterstitialAd((Activity) dialog.getContext());
                        CameraAnalytics.log("dailyRecommend", "recommend_load_video_time_out");
                    }
                }
            }

            @Override
            public void onAdFinished(RewardedAdRequest ad, RequestError adError) {
                if (adError != null) {
                    dismissRewardAd();

                    if (shouldDelayRetry()) {
                        // Posted through the handler, so closing the dialog during the 500 ms
                        // cancels the unlock and interstitial.
                        handler.postDelayed(() -> {
                            dialog.hideFullScreenLoading();
                            onUnlockSuccess(dialog, listener);
                            showInterstitialAd((Activity) dialog.getContext());
                        }, 500L);
                    } else {
                        dialog.hideFullScreenLoading();
                        onUnlockSuccess(dialog, listener);
                        showInterstitialAd((Activity) dialog.getContext());
                    }
                }
            }
        });
    }

    /**
     * Starts the download and notifies the listener. The auto-download flag is cleared only when a
     * listener is present.
     */
    private void onUnlockSuccess(DailyRecommendDialog dialog, RecommendListener listener) {
        ToastUtil.show(AppResources2.StringRes.daily_recommend_unlock_success);
        startDownload(currentItem, dialog, listener);
        if (listener != null) {
            listener.onUnlocked(currentItem);
            // This writes the same flag that isPremium reads, so afterwards the item is no longer
            // premium and a later click downloads directly.
            currentItem.setAutoDownload(false);
        }
    }

    /**
     * Fires 500 ms later on the handler's thread. It is logged only when the placement reports
     * that an ad was shown.
     */
    private void showInterstitialAd(final Activity activity) {
        handler.postDelayed(() -> {
            if (InterstitialPlacements.showInterstitial(activity, "interstitial_recommended_effect_download", "", "")) {
                TrackerEventLogger.log("recommend_interstitial_ad_show");
                CameraAnalytics.log("dailyRecommend", "recommend_interstitial_ad_show");
            }
        }, 500L);
    }

    /**
     * Returns without touching the dialog when no download task can be created.
     */
    private void startDownload(final RecommendItem item,
                               final DailyRecommendDialog dialog,
                               final RecommendListener listener) {
        StickerFile stickerFile = item.createDownloadTask();
        if (stickerFile == null) return;

        // If the prediction already points at this item, it is skipped ahead so the next
        // recommendation differs.
        prefetchNext(item.getRawItem());

        ResourceDownloadManager.getInstance().download(stickerFile,
                new ResourceDownloadManager.DownloadListener() {
                    @Override
                    public void onDownloadStart(StickerResource resource) {
                        dialog.startDownload();
                        // Recorded so that reopening the alert during the download shows this
                        // dialog and its progress.
                        currentAlert = dialog;
                    }

                    @Override
                    public void onDownloadProgress(StickerResource resource, float progress) {
                        // For stickers, progress stops updating above 90; the bar completes in
                        // onFinished. Filters show every value.
                        if (!item.isSticker() || !(progress > 90.0F)) {
                            dialog.setProgress(progress);
                        }
                    }

                    @Override
                    public void onDownloadComplete(StickerResource resource, long downloadTimeMillis) {
                        if (item.isFilter()) {
                            // Filters finish here; stickers finish in onStickerDone.
                            dialog.finishDownload();
                            if (listener != null) listener.onDownloaded(item);
                            currentAlert = null;
                        }
                    }

                    @Override
                    public void onFinished(StickerResource resource) {
                        if (item.isSticker()) {
                            dialog.finishDownload();
                            if (listener != null) listener.onDownloaded(item);
                            currentAlert = null;
                        }
                    }

                    @Override
                    public void onDownloadFailed(StickerResource resource) {
                        // Failure and cancellation restore the same clickable "download" button
                        // and clear currentAlert, so the next showAlert builds a fresh dialog.
                        dialog.resetButtonState();
                        dialog.hideInnerImage();
                        dialog.setInnerText(AppContextHolder.getContext()
                                .getString(AppResources2.StringRes.download));
                        dialog.setButtonClickable(true);
                        currentAlert = null;
                        ToastUtil.show(AppContextHolder.getContext()
                                .getString(AppResources2.StringRes.auto_download_sticker_failed));
                    }

                    @Override
                    public void onCancelled(StickerResource resource) {
                        dialog.resetButtonState();
                        dialog.setInnerText(AppContextHolder.getContext()
                                .getString(AppResources2.StringRes.download));
                        dialog.hideInnerImage();
                        dialog.setButtonClickable(true);
                        currentAlert = null;
                        ToastUtil.show(AppContextHolder.getContext()
                                .getString(AppResources2.StringRes.auto_download_sticker_failed));
                    }

                    @Override
                    public void onListenerAttached(StickerResource resource) {
                        ListenerHelper.registerListener(this, resource);
                    }

                    @Override
                    public void onListenerDetached(StickerResource resource) {
                        ListenerHelper.unregisterListener(this, resource);
                    }
                });

        ResourceDownloadManager.getInstance().download(stickerFile, "recommend");
    }

    /**
     * Unlike onCloseClick, this also drops the reference.
     */
    private void dismissRewardAd() {
        if (rewardAd != null) rewardAd.release();
        rewardAd = null;
    }

    /**
     * Keyed by sticker name or filter id, so a sticker and a filter with the same string share one
     * count.
     */
    private int getRecommendCount(String itemName) {
        return prefs.getInt("recommend_" + itemName, 0);
    }

    private void incrementRecommendCount(String itemName) {
        prefs.putInt("recommend_" + itemName, getRecommendCount(itemName) + 1);
    }

    /**
     * One call records the alert time and advances the rotation counter that pickItem uses.
     */
    private void saveRecommendTime(long time) {
        prefs.putLong("recommend_time", time);
        prefs.putInt("item_recommend_count", getItemRecommendCount() + 1);
    }

    private int getItemRecommendCount() {
        return prefs.getInt("item_recommend_count", 0);
    }

    private long getRecommendTime() {
        return prefs.getLong("recommend_time", 0L);
    }

    /**
     * Position counter for pickNextItem; only the icon-preload callbacks advance it.
     */
    private void incrementNextRecommendCount() {
        prefs.putInt("next_recommend_count", getNextRecommendCount() + 1);
    }

    private int getNextRecommendCount() {
        return prefs.getInt("next_recommend_count", 0);
    }

    /**
     * The added 2 and 5 smooth the rate. With no data it equals the 0.4 default; with 3 clicks in
     * 10 shows it is 5/15 ≈ 0.33.
     */
    private void updateClickRate() {
        prefs.putFloat("click_rate", (getClickCount() + 2.0F) / (getShowCount() + 5.0F));
    }

    private float getClickRate() {
        return prefs.getFloat("click_rate", 0.4F);
    }

    private void incrementClickCount() {
        prefs.putInt("click_count", getClickCount() + 1);
    }

    private int getClickCount() {
        return prefs.getInt("click_count", 0);
    }

    private int getShowCount() {
        return prefs.getInt("show_count_", 0);
    }

    private void incrementShowCount() {
        prefs.putInt("show_count_", getShowCount() + 1);
    }

    private int getDailyShowCount() {
        return prefs.getInt("daily_show_count", 0);
    }

    private void incrementDailyShowCount() {
        prefs.putInt("daily_show_count", getDailyShowCount() + 1);
    }

    private void resetDailyShowCount() {
        prefs.putInt("daily_show_count", 0);
    }

    private void setDailyUnlockClick(boolean clicked) {
        prefs.putBoolean("daily_unlock_click", clicked);
    }

    private boolean isDailyUnlockClick() {
        // Defaults to true, so without a stored value tryShow treats a new item as needed.
        return prefs.getBoolean("daily_unlock_click", true);
    }

    private void setDailyVideoUnlockClick(boolean clicked) {
        prefs.putBoolean("daily_video_unlock_click", clicked);
    }

    private boolean isDailyVideoUnlockClick() {
        return prefs.getBoolean("daily_video_unlock_click", true);
    }

    /**
     * Per-item count of built dialogs, unlike recommend_<name>, which counts only daily alerts.
     */
    private int getEachItemShowCount(String itemName) {
        return prefs.getInt("each_item_show_count_" + itemName, 0);
    }

    private void incrementEachItemShowCount(String itemName) {
        prefs.putInt("each_item_show_count_" + itemName, getEachItemShowCount(itemName) + 1);
    }

    private boolean shouldDelayRetry() {
        return true;
    }

    private boolean isEnabled() {
        if (AssetConfig.getBoolean(false,
                "Application", "DailyRecommended", "enable")) {
        }
        // Disabled regardless of the remote config value.
        return false;
    }

    private boolean isNotShownToday() {
        // A stored time of 0 (never shown) is not today, so the first check counts as a new day.
        return !DateUtils.isToday(getRecommendTime());
    }

    public boolean isShowing() {
        return showing;
    }

    private String getDialogMessage() {
        return AppContextHolder.getContext()
                .getString(AppResources2.StringRes.daily_recommend_dialog_message);
    }

    private List<Map<String, Object>> getLiveStickerConfig() {
        return (List<Map<String, Object>>) AssetConfig.getList("Application", "DailyRecommended", "livesticker");
    }

    private List<Map<String, Object>> getFilterConfig() {
        return (List<Map<String, Object>>) AssetConfig.getList("Application", "DailyRecommended", "filter");
    }

    /**
     * One entry per config row in config order, holding whatever the lookup returns. Indices
     * therefore match the config, which pickNextItem relies on.
     */
    private List<LiveSticker> getLiveStickers() {
        List<LiveSticker> stickers = new ArrayList<>();
        for (Map<String, Object> entry : getLiveStickerConfig()) {
            String name = (String) entry.get("name");
            stickers.add(LiveStickerRepository.getInstance().findSticker(name));
        }
        return stickers;
    }

    private List<FilterInfo> getFilterInfos() {
        List<FilterInfo> filters = new ArrayList<>();
        for (Map<String, Object> entry : getFilterConfig()) {
            filters.add(FilterManager.findFilter((String) entry.get("name")));
        }
        return filters;
    }

    /**
     * A true argument sets the video-unlock flag, so the next tryShow picks and shows a new item.
     * canShow is cleared in both cases.
     */
    public void onRewardResult(boolean cancelled) {
        setDailyVideoUnlockClick(cancelled);
        setCanShow(false);
    }

    public void setCanShow(boolean value) {
        canShow = value;
    }

    /**
     * Callbacks receive the current RecommendItem and are called on the thread that runs the
     * dialog and ad callbacks.
     */
    public interface RecommendListener {
        void onAccepted(RecommendItem item);

        void onDownloaded(RecommendItem item);

        void onUnlocked(RecommendItem item);
    }
}
