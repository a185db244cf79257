/*
 * Tracks, per placement id, the ad objects handed out and not yet released, so that a placement
 * holding too many is caught while debugging. getInstance returns one shared instance created
 * through a lazily loaded holder class. addAds records ads under their placement, and removeAd
 * drops an ad using the placement id from its config. Both do nothing unless AdLogger reports
 * debug mode and enabled is true, and neither locks the plain HashMap.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCache {

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialization
     * creates INSTANCE lazily and exactly once.
     */
    static class InstanceHolder {
        private static final AdCache INSTANCE = new AdCache();
    }

    public static AdCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean enabled = true;

    /**
     * Compared in addAds with a placement's current list size before adding; it does not cap how
     * many ads a single call adds.
     */
    private int maxAdsPerPlacement = 2;

    private Map<String, List<BaseAd>> adsByPlacement;

    public AdCache() {
        adsByPlacement = new HashMap<>();
    }

    /**
     * 移除对广告的引用
     */
    public void removeAd(BaseAd ad) {
        // Both guards must pass: outside debug mode, or when disabled, the map is never touched.
        if (!AdLogger.isDebug() || !enabled) {
            return;
        }

        if (!adsByPlacement.isEmpty()) {
            // 根据广告配置找到对应的placement的list，把这个ad从对应list中去掉
            if (adsByPlacement.containsKey(ad.getConfig().getPlacementId())) {
                // A non-empty list has the ad removed, but an empty list is dropped from the map
                // instead. A list emptied by a removal therefore stays until the next removeAd for
                // that placement. Example: with only ad A recorded, removeAd(A) leaves an empty
                // list, and a second removeAd deletes the key.
                if (!adsByPlacement.get(ad.getConfig().getPlacementId()).isEmpty()) {
                    adsByPlacement.get(ad.getConfig().getPlacementId()).remove(ad);
                } else {
                    adsByPlacement.remove(ad.getConfig().getPlacementId());
                }
            }
        }
    }

    /**
     * 将某个placement下加载到的广告加入Cache中
     * @param placement 广告位
     * @param ads       加载到的广告
     */
    public void addAds(String placement, List<BaseAd> ads) {
        // With maxAdsPerPlacement 2, a first call with 3 ads stores all 3, because a new placement
        // skips the check. A placement holding 1 ad accepts a call of any size, so adding 2
        // reaches 3. Any call made once the list holds 2 or more throws an AssertionError naming
        // the placement.
        if (!AdLogger.isDebug() || !enabled) {
            return;
        }

        // 拿到placement对应的list，把这组广告的ref加入
        if (!adsByPlacement.containsKey(placement)) {
            // A new placement gets its own list copied from the caller's, so later changes to the
            // caller's list leave the cache unchanged.
            List<BaseAd> newList = new ArrayList<>();
            newList.addAll(ads);
            adsByPlacement.put(placement, newList);
        } else if (adsByPlacement.get(placement).size() < maxAdsPerPlacement) {
            // if list exist, add ads
            adsByPlacement.get(placement).addAll(ads);
        } else {
            // ad count reached maxAdsPerPlacement, illegal
            throw new AssertionError("investigation needed, too many ads fetched by application not released yet:\n"
                    + "placement : " + placement);
        }
    }

}
