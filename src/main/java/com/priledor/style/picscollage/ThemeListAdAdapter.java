/*
 * Adapter base that inserts native ads into a three-column theme list as rows are bound.
 * maybeInsertAd is called with each bound position and decides from remote-config spacing whether
 * an ad goes right after it. It takes a still-valid ad from pendingAds, or otherwise starts a load
 * whose result is parked in pendingAds for the next qualifying slot. Insertions and loads are
 * posted to a main-thread Handler. releaseAds frees shown ads, and frees pending ones only once
 * the page is destroyed.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Handler;

import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ThemeListAdAdapter extends BaseItemAdapter<TaggedItem, BaseItemView> {
    private WeakReference<Context> contextRef;
    private Handler handler = new Handler();
    /**
     * Loads started but not yet finished; maybeInsertAd only proceeds while this is below 3.
     */
    private int loadingCount;
    private NativeAdLoader adLoader;
    private int maxPosition;

    /**
     * Loaded ads waiting for a slot; expired ones are dropped before a slot takes one.
     */
    protected ArrayList<NativeAdBase> pendingAds = new ArrayList<>();
    protected ArrayList<NativeAdBase> shownAds = new ArrayList<>();
    private boolean adEnabled;
    /**
     * Defaults of 1 and 0 apply until loadConfig reads the switch; when ads are disabled, these
     * keep their defaults and adEnabled alone blocks insertion.
     */
    protected int adStep = 1;
    protected int startIndex;

    /**
     * Holds the position from the previous maybeInsertAd call, whichever branch ran, so a slot
     * only qualifies when positions increase, for example while scrolling down.
     */
    protected int lastAdPosition = 0;

    public ThemeListAdAdapter(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void loadConfig() {
        adEnabled = RemoteConfig.getBoolean(false, new String[]{ConfigKeys.getNativeAdsPlacement(), "Theme", "AdSwitch"});
        if(adEnabled){
        startIndex = RemoteConfig.getInt(2, new String[]{ConfigKeys.getNativeAdsPlacement(), "Theme", "StartIndex"});
        adStep = RemoteConfig.getInt(3, new String[]{ConfigKeys.getNativeAdsPlacement(), "Theme", "AdStep"});}
    }

    /**
     * Reports one ad opportunity, with whether it was filled, to the ad prefs and to two analytics
     * sinks.
     */
    void recordAdChance(boolean isShown) {
        AdPrefs.logAdChance(AdPlacement.THEME_LIST, isShown);
        AdAnalytics.logEvent("Launcher_AdChance_Viewed_In_App", "Wallpaper", String.valueOf(isShown));
        Analytics.logEvent("ThemeAndWallpaperAdAnalysis", new String[]{"ad_show_from", "ThemeList" + "_" + isShown});
    }

    /**
     * Counts every item of non-zero view type before the position, so any non-zero type is treated
     * as an ad here.
     */
    private int countAdItemsBefore(int adapterPosition) {
        int count = 0;
        for (int i = 0; i < adapterPosition; i++) {
            if (getItemViewType(i) != 0) {
                count++;
            }
        }
        return count;
    }

    void maybeInsertAd(final int adapterPosition) {
        maxPosition = Math.max(maxPosition, adapterPosition);

        int adNum = countAdItemsBefore(adapterPosition);

        // Example with startIndex 2 and adStep 3, and no ads counted yet. Content index 2 is the
        // third column of row 0, and 0 + 2 - 2 = 0 is divisible by 3, so an ad follows it. Index 5
        // (row 1) gives 1, which is not divisible, so no ad follows it. Index 11 (row 3) gives 3,
        // so an ad follows it.
        boolean inPosition = adEnabled && (loadingCount < 3)
                && (adapterPosition != getItemCount() - 1)
                && (lastAdPosition < adapterPosition)
                && (((adapterPosition - adNum) / 3 + 2) >= startIndex)
                && ((((adapterPosition - adNum) / 3 + 2 - startIndex)) % adStep) == 0
                && ((adapterPosition - adNum) % 3 == 2);
        // Prevents a second ad when the next item already has ad type 3.
        boolean lastNotAd = inPosition && getItemViewType(adapterPosition + 1) != 3;

        if (inPosition && lastNotAd) {
            lastAdPosition = adapterPosition;
            for (int i = 0; i < pendingAds.size(); i++) {
                NativeAdBase ad = pendingAds.get(i);
                if (!ad.isExpired()) {
                    continue;
                }
                // Stepping i back after the removal revisits the element that shifted into index
                // i.
                pendingAds.remove(i);
                i--;
            }
            if (!pendingAds.isEmpty()) {
                // lastAdPosition was just set to adapterPosition, so the ad is placed directly
                // after the bound item.
                scheduleAdAt(pendingAds.get(0));
                pendingAds.remove(0);
            } else {
                // When nothing is pending, this slot stays empty: a loaded ad is only parked in
                // pendingAds and is used at a later qualifying position.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingCount++;
                        adLoader = AdLoaderFactory.getInstance().createLoader(AdPlacement.THEME_LIST);
                        adLoader.load(1,
                                new NativeAdLoader.AdLoadCallback() {
                                    @Override
                                    public void onAdsLoaded(NativeAdLoader loader, List<NativeAdBase> ads) {
                                        if (ads.isEmpty()) {
                                            recordAdChance(false);
                                            return;
                                        } else if (getActivity().isPageDestroyed()) {
                                            ads.get(0).release();
                                            recordAdChance(false);
                                            return;
                                        }
                                        recordAdChance(true);
                                        NativeAdBase ad = ads.get(0);
                                        pendingAds.add(ad);
                                        Analytics.logEvent("WallpaperThemeAds_Shown", new String[]{"Type",
                                                "ThemeList"});
                                    }

                                    @Override
                                    public void onLoadFinished(NativeAdLoader loader, RequestError error) {
                                        loadingCount--;
                                        // Clamped so that extra finish callbacks cannot drive the
                                        // in-flight count negative.
                                        if (loadingCount < 0) {
                                            loadingCount = 0;
                                        }
                                    }
                                });
                    }
                });
            }
        } else {
            lastAdPosition = adapterPosition;
        }
    }

    private void scheduleAdAt(final NativeAdBase ad) {
        // The position is captured when the call is made, before the post runs, so later changes
        // to lastAdPosition do not move this insertion.
        final int position = lastAdPosition + 1 ;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // View type 3 is the value maybeInsertAd checks to avoid placing ads back to back.
                TaggedItem item = new TaggedItem(ad, 3);
                insertItem(position, item);
            }
        });
    }

    protected CustomizeActivity getActivity() {
        return (contextRef == null) ? null : (CustomizeActivity) ActivityUtils.getActivity(contextRef.get());
    }

    public void releaseAds() {
        if (adLoader != null) {
            adLoader.cancel();
        }
        for (NativeAdBase ad : shownAds) {
            if (ad == null) {
                continue;
            }
            ad.release();
        }
        shownAds.clear();
        // Pending ads survive while the page is alive so they can be reused; they are freed only
        // once it is destroyed.
        if (getActivity().isPageDestroyed()) {
            for (NativeAdBase ad : pendingAds) {
                if (ad == null) {
                    continue;
                }
                ad.release();
            }
            pendingAds.clear();
        }
    }
}
