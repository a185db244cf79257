/*
 * Registers every ad placement name the app uses in one fixed order, driven by initAdConfig. It
 * first adds a standby native placement to the loader factory. It then registers express_ad_ names
 * with 1, interstitial_ names with 2, native names with 0 and reward_video with 3, and next the
 * set from initLightAds. Last comes one express name that depends on the home-page ad policy. The
 * numbers are passed to AdPlacement.register as given; their meaning is defined there.
 */
package com.priledor.style.picscollage;

public class AdPlacementConfig {

    public static void initAdConfig() {
        AdLoaderFactory.getInstance().addPlacements(new String[]{"AcbAdsNativeStandby"});
        AdPlacement.register("express_ad_single_photo_album_page", 1);
        AdPlacement.register("express_ad_private_photo_move_process", 1);
        AdPlacement.register("express_ad_home_boost_finish_alert", 1);
        AdPlacement.register("express_ad_feature_download", 1);
        AdPlacement.register("express_ad_photo_save", 1);
        // The same name is registered again by initExpressAds when the home-page ad policy allows
        // it.
        AdPlacement.register("express_ad_camera_to_home", 1);
        AdPlacement.register("express_ad_copy_link_downloading", 1);

        AdPlacement.register("interstitial_photo_save", 2);
        AdPlacement.register("interstitial_edit_exit", 2);
        AdPlacement.register("interstitial_mirror_exit", 2);
        AdPlacement.register("interstitial_home_icon_entry", 2);
        AdPlacement.register("interstitial_single_photo_album_delete_photo", 2);
        AdPlacement.register("interstitial_junk_clean_return", 2);
        AdPlacement.register("interstitial_album_page_delete_photo", 2);
        AdPlacement.register("interstitial_private_photo_move_done", 2);
        AdPlacement.register("interstitial_home_boost_finish", 2);
        AdPlacement.register("interstitial_feature_download_alert_close", 2);
        AdPlacement.register("interstitial_horoscope_entry", 2);
        AdPlacement.register("interstitial_ins_copy_link_download_done", 2);
        AdPlacement.register("interstitial_screenshot_save", 2);
        AdPlacement.register("interstitial_screenshot_edit_share", 2);
        AdPlacement.register("interstitial_screenshot_share", 2);
        AdPlacement.register("interstitial_camera_to_home", 2);
        AdPlacement.register("interstitial_recommended_effect_download", 2);
        AdPlacement.register("interstitial_rewardvideo_effects_download", 2);

        AdPlacement.register("native_screenshot_alert_show", 0);

        AdPlacement.register("reward_video", 3);

        // Runs before native_app_open is registered, so its three placements come earlier in the
        // registration order.
        initLightAds();

        AdPlacement.register("native_app_open", 0);


        initExpressAds();
    }

    /**
     * Public so it can run on its own, apart from initAdConfig. It only delegates, and the
     * delegate registers two express names and one interstitial name.
     */
    public static void initLightAds() {
        initInterstitialAds();
    }

    private static void initExpressAds() {
        // The extra registration happens only while HomePagePolicy reports the home-page ad as
        // enabled.
        if (HomePagePolicy.isHomePageAdEnabled()) {
            AdPlacement.register("express_ad_camera_to_home", 1);
        }
    }

    private static void initInterstitialAds() {


        AdPlacement.register("express_ad_share_image", 1);
        AdPlacement.register("express_ad_clean_photo_top_content", 1);
        AdPlacement.register("interstitial_clean_photo_delete", 2);
    }
}
