/*
 * Builds beauty sticker items for one subcategory from the Application/Edit/BeautySticker
 * configuration. Each list entry is a map with a name and two optional booleans. Afterwards, a
 * non-empty PointsInSticker map for the same subcategory is given to every item's loadPoints.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StickerListLoader {


    public static List<BeautyStickerItem> loadStickers(String stickerSubCategory) {
        List<?> list = AssetConfig.getList(
                "Application",
                "Edit",
                "BeautySticker",
                stickerSubCategory);

        List<BeautyStickerItem> beautyStickers = new ArrayList<>();
        boolean isEyeCategory = isEyeCategory(stickerSubCategory);
        for (int i = 0; i < list.size(); i++) {
            // A wrongly typed entry or value throws ClassCastException, and each missing flag
            // defaults to false.
            String stickerName = (String) ((Map) list.get(i)).get("name");
            Boolean autoDownload = (Boolean) ((Map) list.get(i)).get("autoDownload");
            if (autoDownload == null) {
                autoDownload = false;
            }
            Boolean needWatchRewardVideoToUnlock = (Boolean) ((Map) list.get(i)).get("needWatchRewardVideoToUnlock");
            if (needWatchRewardVideoToUnlock == null) {
                needWatchRewardVideoToUnlock = false;
            }

            BeautyStickerItem beautyStickerItem = new BeautyStickerItem(stickerSubCategory, stickerName, isEyeCategory, autoDownload);
            // The reward-video unlock flag is stored through setSelected.
            beautyStickerItem.setSelected(needWatchRewardVideoToUnlock);
            beautyStickers.add(beautyStickerItem);
        }

        Map pointsInSticker = AssetConfig.getMap(
                "Application",
                "Edit",
                "BeautySticker",
                "PointsInSticker",
                stickerSubCategory);
        if (pointsInSticker != null && !pointsInSticker.isEmpty()) {
            for (BeautyStickerItem beautyItem : beautyStickers) {
                beautyItem.loadPoints(pointsInSticker);
            }
        }
        return beautyStickers;
    }

    /**
     * Both checks accept the same four names by exact match and throw NullPointerException for a
     * null category.
     */
    private static boolean isEyeCategory(String stickerSubCategory) {
        boolean isAllEye = stickerSubCategory.equals("eye_lash") ||
                stickerSubCategory.equals("eye_shadow") ||
                stickerSubCategory.equals("iris") ||
                stickerSubCategory.equals("eyebrow");
        return isAllEye;
    }

    public static boolean isEyeMakeupCategory(String stickerSubCategory) {
        return stickerSubCategory.equals("eye_lash") ||
                stickerSubCategory.equals("eye_shadow") ||
                stickerSubCategory.equals("iris") ||
                stickerSubCategory.equals("eyebrow");
    }
}
