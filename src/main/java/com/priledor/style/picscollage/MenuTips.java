/*
 * Decides whether a one-time guide tip should appear for an edit menu or its group, and supplies
 * the video, photo and subtitle for it. Each tip's shown state is a PreferenceStore boolean keyed
 * "has_showed" plus a menu id, written by markTipShowed and read by both should-show checks.
 * Sub-menus are stored under their group id, so marking one hides the group tip.
 */
package com.priledor.style.picscollage;

import android.os.Build;

public class MenuTips {

    /**
     * Reads the flag with the raw id; for the five ids listed here normalizeMenuId returns the id
     * unchanged, so it matches the key markTipShowed writes. A null menuId throws
     * NullPointerException in the switch.
     */
    public static boolean shouldShowTip(String menuId) {
        switch (menuId) {
            case "MENU_SLIM":
            case "MENU_LIPSTICK":
            case "MENU_FRECKLE_REMOVING":
            case "MENU_SWELL":
                return !hasShowedTip(menuId);
            case "MENU_HAIR_COLOR":
                return (!isLollipopOrLater() && !hasShowedTip(menuId));
            default:
                return false;
        }
    }

    /**
     * Example: "MENU_EYE_LASH" normalizes to "MENU_BEAUTY", so this returns true until any beauty
     * sub-menu or MENU_BEAUTY itself has been marked shown.
     */
    public static boolean shouldShowGroupTip(String menuId) {
        switch (normalizeMenuId(menuId)) {
            case "MENU_BEAUTY":
            case "MENU_BODY":
                return !hasShowedTip(normalizeMenuId(menuId));
            default:
                return false;
        }
    }

    /**
     * Returns null for ids without a guide, including hair colour on Lollipop and later, which
     * agrees with shouldShowTip returning false there.
     */
    public static EditMenuPage.GuideConfig getMenuConfig(String menuId) {
        switch (menuId) {
            case "MENU_SLIM":
                return new EditMenuPage.GuideConfig(AppResources.GuideVideoIds.guide_mp4_slim,
                        AppResources.PhotoAndSubtitleIds.photo_beauty_slim, AppResources.PhotoAndSubtitleIds.guide_subtitle_slim);
            case "MENU_LIPSTICK":
                return new EditMenuPage.GuideConfig(AppResources.GuideVideoIds.guide_mp4_lipstick,
                        AppResources.PhotoAndSubtitleIds.photo_beauty_lipstick, AppResources.PhotoAndSubtitleIds.guide_subtitle_lipstick);
            case "MENU_FRECKLE_REMOVING":
                return new EditMenuPage.GuideConfig(AppResources.GuideVideoIds.guide_mp4_acne,
                        AppResources.PhotoAndSubtitleIds.photo_beauty_acne, AppResources.PhotoAndSubtitleIds.guide_subtitle_acne);
            case "MENU_SWELL":
                return new EditMenuPage.GuideConfig(AppResources.GuideVideoIds.guide_mp4_swell,
                        AppResources.PhotoAndSubtitleIds.photo_beauty_swell, AppResources.PhotoAndSubtitleIds.guide_subtitle_swell);
            case "MENU_HAIR_COLOR":
                if (!isLollipopOrLater()) {
                    return new EditMenuPage.GuideConfig(AppResources.GuideVideoIds.guide_mp4_hairdye,
                            AppResources.PhotoAndSubtitleIds.photo_beauty_hair_color, AppResources.PhotoAndSubtitleIds.guide_subtitle_hairdye);
                }
                // falls through: no guide on Lollipop and later
            default:
                return null;
        }
    }

    /**
     * Stores the flag under the group id for sub-menus, e.g. "MENU_PECS" sets
     * "has_showedMENU_BODY".
     */
    public static void markTipShowed(String menuId) {
        PreferenceStore.getInstance().putBoolean("has_showed" + normalizeMenuId(menuId), true);
    }

    // Sub-menus share the "showed" flag of their parent group
    private static String normalizeMenuId(String menuId) {
        switch (menuId) {
            case "MENU_EYEBROW":
            case "MENU_EYE_SHADOW":
            case "MENU_EYE_LASH":
            case "MENU_CONTACTS":
                return "MENU_BEAUTY";
            case "MENU_MALE_ABS":
            case "MENU_FEMALE_ABS":
            case "MENU_PECS":
                return "MENU_BODY";
            default:
                return menuId;
        }
    }

    /**
     * Expects an already-normalized id; a missing key reads as false, so a tip counts as unseen
     * until marked.
     */
    private static boolean hasShowedTip(String menuId) {
        return PreferenceStore.getInstance().getBoolean("has_showed" + menuId, false);
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
